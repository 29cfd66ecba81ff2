/*
 * Runs one timed race on a canvas. The screen first spends ten updates loading images and building
 * the player, world and background, then runs a four-second countdown, and then each update moves
 * the player, world and background while it tracks timers, laps, lives and energy. The round state
 * lives in public static fields, so other game classes and the static helpers can read and change
 * it. A nonzero pendingAction puts up a text-message purchase page in place of the game: star sets
 * sendPending and pound sets hashPending. The next update acts on whichever was set and returns
 * pendingAction to zero before the normal game step runs.
 */
package branora.game;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

class GameScreen extends GameCanvas {
    
    public String smsNumber = "100000000";
    
    /**
     * Payload prefixes for the three purchases. update joins each one with a fixed suffix, and for
     * the score upload also with the current score and a fixed separator.
     */
    public String energyOrderCode = "ENERGY_ORDER_CODE";
    
    public String reviveOrderCode = "REVIVE_ORDER_CODE";
    
    public String pointsOrderCode = "POINTS_ORDER_CODE";
    /**
     * keyPressed sets these on star or pound while a purchase page is up. The next update acts on
     * them, then clears them along with pendingAction.
     */
    boolean sendPending = false;
    boolean hashPending = false;
    boolean zeroPressed = false;
    
    // 0 = playing, 1 = buy energy, 2 = buy revive, 3 = upload score
    public static int pendingAction;
    MainMenuScreen menu;
    /**
     * Held-key flags. keyPressed sets them, keyReleased clears them, and soft-right clears them
     * all. Left, right, jump and slide go to player.update on every running frame.
     */
    private boolean leftKeyHeld;
    private boolean rightKeyHeld;
    private boolean jumpKeyHeld;
    private boolean slideKeyHeld;
    private boolean pauseKeyHeld;
    private final int maxLives;
    private final int startLane;
    private final int maxLanes;
    private final int minLane;
    private final int stepSize;
    private final int maxLevel;
    private final int spawnChance;
    private final byte difficultyStart;
    /**
     * Counts down from 10 to 0, one step per update: 10 to 4 load image groups, 3 builds the
     * player, 2 the world and 1 the background. Zero means ready. drawLoading turns it into a
     * percentage.
     */
    private int loadStep;
    /**
     * Built in loading step 2 from the frame arrays and the player. Its scrollDelta sets how far
     * the background scrolls each frame.
     */
    BubbleBoard world;
    PlayerSprite player;
    ParallaxBackground background;
    /**
     * Milliseconds since game over, held at 2000 at most. paint shows the result or game-over
     * picture once it passes 500.
     */
    private long endTimer;
    /**
     * These are static, so unloadImages can drop them without an instance. advanceLoading hands
     * most arrays to the world and then nulls its own references.
     */
    private static Image buttonImage;
    private static Image[] boyFrames;
    private static Image[] skyFrames;
    private static Image[] trackFrames;
    private static Image[] treeFrames;
    private static Image[] turnFrames;
    private static Image[] bam1Frames;
    private static Image[] bam2Frames;
    private static Image[] bam3Frames;
    private static Image[] bam4Frames;
    private static Image[] stumbleFrames;
    private static Image[] lifeFrames;
    private static Image[] energyFrames;
    private static Image[] autoFrames;
    private static Image[] boomFrames;
    private static Image[] clockFrames;
    private static Image[] finishFrames;
    private static Image[] checkFrames;
    private static Image digitImage;
    private static Image bigDigitImage;
    private static Image tabloLeftImage;
    private static Image tabloRightImage;
    private static Image gameOverImage;
    private static Image finishImage;
    private static Image completeImage;
    private static Image[] countdownFrames;
    /**
     * Round state. resetRound sets it, and update, the key handlers and other classes change it.
     * lifeCount and energy feed the HUD icons and bar.
     */
    public static byte lifeCount;
    public static int energy;
    public static int autoTimer;
    public static int score;
    public static int roundTimer;
    public static int energyPoints;
    public static int speedMinor;
    public static int lifePoints;
    public static int autoPoints;
    public static int timePoints;
    public static int speedCap;
    public static int obstacleCost;
    public static int safeDistance;
    /**
     * Both are read from the options record in loadOptions. backgroundIndex must be 0 to 5 for
     * loadImages to find image paths. difficulty scales every value set in applyDifficulty.
     */
    public static byte backgroundIndex;
    public static byte difficulty;
    public static byte lapCount;
    public static boolean gameOver;
    public static boolean pendingRound;
    public static boolean showResult;
    /**
     * Set to twice the difficulty. It shortens each round's time, and laps remaining are shown as
     * lapCount minus it.
     */
    public static byte bonusLevel;
    /**
     * Base round length in milliseconds. Each start or new lap subtracts a bonusLevel-based amount
     * from it.
     */
    private final int roundTimeMs;
    private boolean gameRunning;
    /**
     * 5 before the countdown, 4 to 1 as the pre-start timer falls, 0 at the start and -1 two
     * seconds later. paint draws countdownFrames[countdown] for values 0 to 3 only.
     */
    private int countdown;
    /**
     * Cycles from -400 to 400 ms. The HUD hides the round timer while it is negative during the
     * last five seconds, so the timer blinks about every 400 ms.
     */
    private int scrollOffset;
    private final int screenHeightLimit;
    /**
     * Turns true on the update where countdown takes a new value. It is cleared at the start of
     * the next update that passes through the same branch.
     */
    private boolean countdownChanged;
    int lastKey;
    /**
     * The current HUD message and the milliseconds left to show it. showMessage sets both, and
     * update counts the timer down.
     */
    private static int messageIndex;
    private static int messageTimer;
    public static final int BONUS_ENERGY = 0;
    public static final int BONUS_LIFE = 1;
    public static final int BONUS_TIME = 2;
    public static final int BONUS_AUTO = 3;
    public static final int BONUS_BLANK = 4;
    public static final int PENALTY_LIFE = 5;
    public static final int PENALTY_ENERGY = 6;
    /**
     * Indexed by the BONUS_ and PENALTY_ constants (0 to 6). messageColors is the parallel array
     * of RGB colours for each text.
     */
    private static final String[] messageTexts = {
            "能量增加", "生命增加", "时间增加", "自动驾驶", "　", "生命减少", "能量下降"
    };
    private static final int[] messageColors = {
            1902942, 16711680, 4026628, 10355679, 433909, 0, 16448005
    };
    /**
     * Glyph width and x position inside the big digit strip, indexed 0 to 11. drawDigit clips to
     * the width and shifts the strip left by the offset, so only that glyph shows.
     */
    private final byte[] digitWidths = {
            24, 12, 26, 26, 24, 24, 24, 20, 24, 26, 8, 12
    };
    private final int[] digitOffsets = {
            206, 0, 12, 38, 64, 88, 112, 136, 156, 180, 230, 238
    };
    /**
     * The same scheme for the small digit strip, which drawSmallDigit draws with a clip 6 pixels
     * high.
     */
    private final byte[] smallDigitWidths = {
            12, 6, 13, 13, 12, 12, 12, 10, 12, 13, 4, 6
    };
    private final byte[] smallDigitOffsets = {
            103, 0, 6, 19, 32, 44, 56, 68, 78, 90, 115, 119
    };

    /**
     * Static, so world objects can call it without a reference. The index must be 0 to 6 or
     * drawHud fails on the array lookup. Each call restarts the two-second display.
     */
    public static void showMessage(int index) {
        messageIndex = index;
        messageTimer = 2000;
    }

    /**
     * Restarts the screen for a new race. It calls release on the player, world and background
     * without null checks, so a previous load must have finished. It then rereads options, resets
     * the round and sets loadStep back to 10 so loading runs again.
     */
    public void onShow() {
        unloadImages();
        messageTimer = 0;
        player.release();
        player = null;
        world.release();
        world = null;
        background.release();
        background = null;
        loadOptions();
        resetRound();
        loadStep = 10;
        endTimer = 0L;
    }

    /**
     * Derives per-round values from difficulty. For example, difficulty 1 gives energyPoints 3,
     * speedMinor 2, lifePoints 4, autoPoints 2, timePoints 2, obstacleCost 10 and safeDistance 45.
     */
    private void applyDifficulty() {
        energyPoints = 2 + difficulty;
        speedMinor = 1 + difficulty;
        lifePoints = 3 + difficulty;
        autoPoints = 1 + difficulty;
        timePoints = 1 + difficulty;
        obstacleCost = 5 + difficulty * 5;
        safeDistance = 50 - difficulty * 5;
    }

    /**
     * Called at each new lap, so values grow by bonusLevel times difficulty per lap. With
     * difficulty 1, bonusLevel is 2, so each value rises by 2. Difficulty 0 adds nothing.
     */
    private void raisePoints() {
        energyPoints += bonusLevel * difficulty;
        speedMinor += bonusLevel * difficulty;
        lifePoints += bonusLevel * difficulty;
        autoPoints += bonusLevel * difficulty;
        timePoints += bonusLevel * difficulty;
    }

    /**
     * roundTimer starts at 4000 because it times the pre-start countdown. With difficulty 1,
     * bonusLevel becomes 2 and lapCount 7, so the HUD shows 5 laps to go.
     */
    private void resetRound() {
        lifeCount = 3;
        energy = 100;
        autoTimer = 0;
        score = 0;
        roundTimer = 4000;
        bonusLevel = (byte) (difficulty * 2);
        lapCount = (byte) (5 + bonusLevel);
        countdown = 5;
        gameRunning = false;
        scrollOffset = -400;
        applyDifficulty();
        showResult = false;
        pendingRound = false;
        gameOver = false;
    }

    /**
     * Reads options and resets the round, but builds nothing. The first update starts loading from
     * step 10.
     */
    public GameScreen() {
        this.maxLives = 2;
        this.startLane = 1;
        this.maxLanes = 3;
        this.minLane = 1;
        this.stepSize = 1;
        this.maxLevel = 5;
        this.spawnChance = 50;
        this.difficultyStart = 5;
        this.roundTimeMs = 60000;
        this.loadStep = 10;
        this.endTimer = 0L;
        this.gameRunning = false;
        this.countdown = 0;
        this.scrollOffset = 0;
        this.screenHeightLimit = 400;
        this.countdownChanged = false;
        this.pauseKeyHeld = false;
        this.slideKeyHeld = false;
        this.jumpKeyHeld = false;
        this.rightKeyHeld = false;
        this.leftKeyHeld = false;
        this.countdownChanged = false;
        this.loadOptions();
        this.resetRound();
    }

    /**
     * If the "Options" store is empty, a five-byte default record is added first, so reading
     * record 1 always has data. Byte 0 selects the background and byte 1 the difficulty.
     */
    private void loadOptions() {
        RecordStoreHelper store = new RecordStoreHelper("Options");
        if(store.getRecordCount() < 1) {
            byte[] defaults = new byte[]{0, 0, 0, 0, 0};
            store.addRecord(defaults, 0, 5);
        }

        byte[] options = store.readRecord(1);
        store = null;
        backgroundIndex = options[0];
        difficulty = options[1];
    }

    /**
     * Steps run in descending order, so the images (10 to 4) exist before the player (3). The
     * player exists before the world (2), which takes it as an argument. Step 1 builds the
     * background last.
     */
    private void advanceLoading() {
        switch(this.loadStep) {
        case 1:
            this.background = new ParallaxBackground(skyFrames, super.getWidth(), backgroundIndex);
            // The world and background now hold the frames they need, so these static references
            // are dropped before gc. lifeFrames, autoFrames and countdownFrames are kept because
            // drawHud and paint still draw from them.
            boyFrames = null;
            clockFrames = null;
            checkFrames = null;
            finishFrames = null;
            stumbleFrames = null;
            boomFrames = null;
            energyFrames = null;
            bam4Frames = null;
            bam3Frames = null;
            bam2Frames = null;
            bam1Frames = null;
            turnFrames = null;
            treeFrames = null;
            trackFrames = null;
            skyFrames = null;
            System.gc();
            break;
        case 2:
            // The world takes the area below the top 132 pixels, the height left after the HUD
            // band.
            this.world = new BubbleBoard(trackFrames, treeFrames, turnFrames, bam1Frames, bam2Frames, bam3Frames, bam4Frames, lifeFrames, energyFrames, autoFrames, boomFrames, stumbleFrames, finishFrames, checkFrames, clockFrames, 0, 132, super.screenWidth, super.screenHeight - 132, this.player);
            break;
        case 3:
            this.player = new PlayerSprite(boyFrames, super.getWidth(), super.getHeight());
            // chooseSpeed is called here and again at each new lap in update.
            this.player.chooseSpeed();
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
            this.loadImages();
            break;
        default:
            break;
        }

        // Decremented after every step. Once it reaches 0, update skips loading and paint draws
        // the game.
        --this.loadStep;
    }

    /**
     * Returns true only when the connection opened, the message was sent and the connection then
     * closed without error. A failure in open leaves connection null, so the method returns false.
     * Any Throwable during sending makes sent false.
     */
    public boolean sendSms(String number, String text) {
        MessageConnection connection = null;
        boolean sent = true;

        try {
            String address = "sms://" + number;
            connection = (MessageConnection)Connector.open(address);
            TextMessage message = (TextMessage)connection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(text);
            connection.send(message);
        } catch (Throwable e) {
            sent = false;
        }

        if(connection != null) {
            try {
                connection.close();
                return sent;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles any confirmed or cancelled purchase first. Then it runs one of three game steps: a
     * loading step, the game-over drift, or a running frame that advances timers, countdown, laps,
     * the player, the world and the background.
     */
    protected void update(long time) {
        // Score upload: after a send, whatever its result, or after a cancel, the round ends with
        // showResult set. paint then shows the finish picture, and soft-right leads to the
        // score-submit state.
        if (pendingAction == 3){
            if (sendPending == true){  
                
                String str = pointsOrderCode + score + "i0i0" + "goodluck";
                
                boolean result = sendSms(smsNumber, str);
                
                if (result == true){
                    sendPending = false;
                    pendingAction = 0;
                    showResult = true;
                    gameOver = true;
                }else {
                    showResult = true;
                    gameOver = true;
                    pendingAction = 0;
                    sendPending = false;
                }
            }
            if (hashPending == true){
                showResult = true;
                gameOver = true;
                pendingAction = 0;
                hashPending = false;
            }
        }
         
        // Energy purchase: a successful send adds 30 energy. Failure and cancel just return to
        // play.
        if (pendingAction == 1){
            if (sendPending == true){
                
                String str = energyOrderCode + "goodluck";
                
                boolean result = sendSms(smsNumber, str);
                
                if (result == true){
                    energy += 30;
                    pendingAction = 0;
                    sendPending = false;
                }else {
                    sendPending = false;
                    pendingAction = 0;
                }
            }
            if (hashPending == true){
                pendingAction = 0;
                hashPending = false;
            }
        }
        
        // Revive: success restores one life and 1000 ms of auto mode with its message. Failure or
        // cancel empties energy and lives, ends the game and clears the menu's continue option.
        if (pendingAction == 2){
            if (sendPending == true){
                String str = reviveOrderCode+ "goodluck";
                boolean result = sendSms(smsNumber, str);
                if (result == true){
                    System.out.println("76777777777777777777777777777777777");
                    lifeCount=1;
                    pendingAction = 0;
                    sendPending = false;
                    autoTimer = 1000;
                    GameScreen.showMessage(GameScreen.BONUS_AUTO);    
                }else {
                    sendPending = false;
                    energy = 0;
                    lifeCount = 0;
                    gameOver=true;
                    MainMenuScreen.clearContinue();
                    pendingAction = 0;
                }
            }
            if (hashPending == true){
                pendingAction = 0;
                energy = 0;
                lifeCount = 0;
                gameOver=true;
                MainMenuScreen.clearContinue();
                hashPending = false;
            }
        }

        // This step runs whatever pendingAction holds; only paint swaps the game for the purchase
        // page.
        if(this.loadStep > 0) {
            this.advanceLoading();
        } else if(gameOver) {
            // After game over the player gets no keys and zero time, while the world and
            // background keep scrolling by the player's frame offset.
            this.player.update(false, false, false, false, 0);
            this.world.advance(this.player.frameOffset);
            this.background.scroll(this.world.scrollDelta);
            if(this.endTimer < 2000L) {
                this.endTimer += time;
            }

            // Once past 1500 ms the timer jumps straight to its 2000 ms cap.
            if(this.endTimer > 1500L && this.endTimer < 2000L) {
                this.endTimer = 2000L;
            }
        } else {
            // roundTimer counts down both the pre-start countdown and the round itself.
            roundTimer = (int)(roundTimer - time);
            scrollOffset = (int)(scrollOffset + time);
            if(scrollOffset > 400) {
                scrollOffset = -400;
            }

            if(messageTimer > 0) {
                messageTimer = (int)(messageTimer - time);
            }

            // The pre-start timer falls from 4000. Values 3000 to 3999 give countdown 4, 2000 to
            // 2999 give 3, 1000 to 1999 give 2, and 0 to 999 give 1. Below zero the race starts
            // with countdown 0.
            if(!this.gameRunning) {
                if(this.countdown != 0) {
                    if(roundTimer < 0) {
                        this.gameRunning = true;
                        this.countdown = 0;
                        // Example: bonusLevel 2 gives a first round of 60000 - 4000 = 56000 ms.
                        roundTimer = this.roundTimeMs - bonusLevel * 2000;
                        this.countdownChanged = true;
                    } else if(roundTimer < 1000) {
                        if(this.countdownChanged) {
                            this.countdownChanged = false;
                        }

                        if(this.countdown != 1) {
                            this.countdownChanged = true;
                        }

                        this.countdown = 1;
                    } else if(roundTimer < 2000) {
                        if(this.countdownChanged) {
                            this.countdownChanged = false;
                        }

                        if(this.countdown != 2) {
                            this.countdownChanged = true;
                        }

                        this.countdown = 2;
                    } else if(roundTimer < 3000) {
                        if(this.countdownChanged) {
                            this.countdownChanged = false;
                        }

                        if(this.countdown != 3) {
                            this.countdownChanged = true;
                        }

                        this.countdown = 3;
                    } else if(roundTimer < 4000) {
                        this.countdown = 4;
                    }
                }

                // Zeroing time keeps the player and autoTimer still during the countdown.
                time = 0L;
            } else {
                if(this.countdown > -1) {
                    if(this.countdownChanged) {
                        this.countdownChanged = false;
                    }

                    // The start frame stays up until roundTimer has fallen 2000 ms below its
                    // starting value. With 56000 that happens below 54000.
                    if(roundTimer < this.roundTimeMs - bonusLevel * 2000 - 2000) {
                        this.countdown = -1;
                    }
                }

                // pendingRound is raised elsewhere when a lap ends. Once lapCount has dropped to
                // bonusLevel, the score-upload page comes up. Otherwise the next lap starts with a
                // new speed, raised points and a shorter time.
                if(pendingRound) {
                    if(lapCount <= bonusLevel) {
                        pendingAction = 3;
                    } else {
                        this.player.chooseSpeed();
                        this.raisePoints();
                        // Example: bonusLevel 2 gives 60000 - 5000 = 55000 ms for each later lap.
                        roundTimer = this.roundTimeMs - bonusLevel * 2500;
                        pendingRound = false;
                    }
                } else if(roundTimer < 0) {
                    gameOver = true;
                }
            }

            // Auto mode counts down by frame time and never goes below zero.
            if(autoTimer > 0) {
                autoTimer = (int)(autoTimer - time);
            } else {
                autoTimer = 0;
            }

            this.player.update(this.leftKeyHeld, this.rightKeyHeld, this.jumpKeyHeld, this.slideKeyHeld, (int)time);
            this.world.advance(this.player.frameOffset);
            this.background.scroll(this.world.scrollDelta);
        }
    }

    /**
     * The percentage reads (10 - loadStep) * 10, so 0% at step 10 and 90% at step 1. The fill
     * width is (11 - loadStep) * 7 - 1: 6 px at step 10 up to 69 px at step 1, inside the 77 px
     * frame.
     */
    private void drawLoading(Graphics g) {
        int barHeight = 15;
        int stepWidth = 7;
        int barWidth = 77;
        int barY = (super.screenHeight - barHeight >> 1);
        int barX = (super.screenWidth - barWidth >> 1);
        g.setClip(0, 0, super.screenWidth, super.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, super.screenWidth, super.screenHeight);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(16777215);
        g.drawString("  读取中... " + (10 - this.loadStep) * 10 + "%", super.halfWidth, barY - font.getHeight() - barHeight, Graphics.HCENTER | Graphics.TOP);
        g.setColor(16777215);
        g.drawLine(barX, barY, barX, barY + barHeight);
        g.drawLine(barX, barY, barX + barWidth, barY);
        g.drawLine(barX + barWidth, barY, barX + barWidth, barY + barHeight);
        g.drawLine(barX, barY + barHeight, barX + barWidth, barY + barHeight);
        g.setColor(255);
        g.fillRect(barX + 1, barY + 1, (10 - this.loadStep + 1) * stepWidth - 1, barHeight - 1);
    }

    protected void paint(Graphics g) {
        // Leaving at game over unloads the images; a repaint still queued for this screen then
        // draws nothing.
        if(super.paused) {
            return;
        }
        // In case 0 the game path returns early. While loading, control falls through to the
        // default return after drawing the bar.
        switch(pendingAction) {
        case 0:
            if(this.loadStep > 0) {
                this.drawLoading(g);
            } else {
                // Drawing order is back to front: background, world, player, then the HUD on top.
                this.background.paint(g);
                this.world.paint(g, this.player.posX, this.player.posY);
                this.player.draw(g);
                this.drawHud(g);
                // showResult takes priority. On a plain game over the button is clipped to its
                // 46x41 area below the picture.
                if(this.endTimer > 500L) {
                    if(showResult) {
                        g.drawImage(finishImage, 88, 88, Graphics.HCENTER | Graphics.VCENTER);
                    } else if(gameOver) {
                        g.drawImage(gameOverImage, 88, 88, Graphics.HCENTER | Graphics.VCENTER);
                        g.setClip(130, 167, 46, 41);
                        g.drawImage(buttonImage, 130, 167, 0);
                    }
                }

                // countdown 0 to 3 picks the matching frame. Countdown 4, 5 and -1 draw nothing.
                if(this.countdown >= 0) {
                    if(this.countdown < 1) {
                        g.drawImage(countdownFrames[0], 88, 60, Graphics.HCENTER | Graphics.TOP);
                    } else if(this.countdown < 2) {
                        g.drawImage(countdownFrames[1], 88, 60, Graphics.HCENTER | Graphics.TOP);
                    } else if(this.countdown < 3) {
                        g.drawImage(countdownFrames[2], 88, 60, Graphics.HCENTER | Graphics.TOP);
                    } else if(this.countdown < 4) {
                        g.drawImage(countdownFrames[3], 88, 60, Graphics.HCENTER | Graphics.TOP);
                    }
                }

                g.setColor(0);
                return;
            }
        default:
            return;
        case 1:
            // Each purchase page clears a fixed 176x204 area and shows a prompt. In that prompt
            // star confirms and pound cancels, matching the flags update reads.
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 176, 204);
            g.setColor(0);
            g.drawString("购买能量请发短信", 0, 60, 0);
            g.drawString("资费：1元", 0, 80, 0);
            g.drawString("*键确认#键取消", 0, 100, 0);
            break;
        case 2:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 176, 204);
            g.setColor(0);
            g.drawString("购买复活请发短信", 0, 60, 0);
            g.drawString("资费：1元", 0, 80, 0);
            g.drawString("*键确认#键取消", 0, 100, 0);
            break;
        case 3:
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 176, 204);
            g.setColor(0);
            g.drawString("上传积分请发短信", 0, 60, 0);
            g.drawString("资费：1元", 0, 80, 0);
            g.drawString("*键确认#键取消", 0, 100, 0);
            break;
        }

    }

    /**
     * Draws the HUD: the timed message, life icons, energy bar, laps left, blinking round timer,
     * zero-padded score and auto-mode indicator. The clip is reset to the full screen at the end.
     */
    public void drawHud(Graphics g) {
        int topY = 59;
        if(messageTimer > 0) {
            g.setColor(messageColors[messageIndex]);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString(messageTexts[messageIndex], super.halfWidth, 55, Graphics.HCENTER | Graphics.TOP);
        }

        int lifeX = 0;

        // One icon per life, 14 pixels apart at x 1, 15 and 29, each clipped to 20x15 and using
        // the last life frame.
        for(int life = 0; life < lifeCount; lifeX += 14) {
            g.setClip(1 + lifeX, 16, 20, 15);
            g.drawImage(lifeFrames[lifeFrames.length - 1], 1 + lifeX, 20, Graphics.TOP | Graphics.LEFT);
            ++life;
        }

        g.setClip(48, 16, 80, 16);
        g.drawImage(tabloLeftImage, super.halfWidth, 16, Graphics.HCENTER | Graphics.TOP);
        // The energy bar is the second panel clipped to a width centred on x 88. Energy 100 gives
        // 80 px starting at 48, matching the first panel. Energy 50 gives 40 px starting at 68.
        int energyWidth = 8 * energy / 10;
        g.setClip(88 - (energyWidth + 1) / 2, 10, energyWidth, 16);
        g.drawImage(tabloRightImage, super.halfWidth, 16, Graphics.HCENTER | Graphics.TOP);
        // Laps left, right-aligned 8 pixels from the edge. The value must be 0 to 11 to index the
        // digit tables.
        this.drawDigit(g, lapCount - bonusLevel, super.screenWidth - 8, 4, false);
        int centerX = 88;
        // The timer shows throughout the round until the last five seconds, then only while
        // scrollOffset is non-negative.
        if(this.gameRunning && (roundTimer >= 5000 || this.scrollOffset >= 0)) {
            int timerY = 35;
            int seconds = Math.max(0, roundTimer / 1000);
            int tens = seconds / 10;
            if(tens > 9) {
                tens = 0;
            }

            // Two digits meet at x 88: tens right-aligned ending at 87 and ones left-aligned from
            // 89. For 56000 ms this gives 5 and 6. Values of 100 seconds or more show tens as 0.
            int ones = seconds - tens * 10;
            this.drawDigit(g, tens, centerX - 1, timerY, false);
            this.drawDigit(g, ones, centerX + 1, timerY, true);
        }

        // The score is padded with leading zeros to three digits, so 7 draws as 007. Each digit is
        // placed one pixel after the previous glyph's width. Subtracting 48 turns the character
        // into its index, so the score must be non-negative.
        String scoreText = Integer.toString(score);
        //分数
        int scoreX = 135;
        //分数横坐标
        int length = scoreText.length();
        int scoreY = 22;
        //分数纵坐标

        for(int i = 0; i < 3 - length; ++i) {
            scoreX += this.drawSmallDigit(g, 0, scoreX, scoreY) + 1;
        }

        for(int i = 0; i < length; ++i) {
            scoreX += this.drawSmallDigit(g, scoreText.charAt(i) - 48, scoreX, scoreY) + 1;
        }

        // The auto-mode icon is centred at x 150. The bar below it is 2 × (autoTimer / 1000)
        // pixels wide, which is 2 px for 1000 ms.
        if(autoTimer > 0) {
            g.setClip(140, scoreY + 15, 20, 15);
            g.drawImage(autoFrames[autoFrames.length - 1], 150, scoreY + 15, Graphics.HCENTER | Graphics.TOP);
            g.setClip(0, 0, super.getWidth(), super.getHeight());
            g.setColor(16568321);
            int halfBar = autoTimer / 1000;
            g.drawLine(150 - halfBar, scoreY + 32, 150 + halfBar, scoreY + 32);
        }

        g.setClip(0, 0, super.getWidth(), super.getHeight());
    }

    /**
     * Returns the glyph width so the caller can step x forward.
     */
    protected int drawSmallDigit(Graphics g, int digit, int x, int y) {
        g.setClip(x, y, this.smallDigitWidths[digit], 6);
        g.drawImage(digitImage, x - this.smallDigitOffsets[digit], y, Graphics.TOP | Graphics.LEFT);
        return this.smallDigitWidths[digit];
    }

    /**
     * Right alignment clips the glyph to end at x; left alignment starts it at x. Either way the
     * width is returned.
     */
    protected int drawDigit(Graphics g, int digit, int x, int y, boolean leftAligned) {
        if(leftAligned) {
            g.setClip(x, y, this.digitWidths[digit], 12);
            g.drawImage(bigDigitImage, x - this.digitOffsets[digit], y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(x - this.digitWidths[digit], y, this.digitWidths[digit], 12);
            g.drawImage(bigDigitImage, x - this.digitWidths[digit] - this.digitOffsets[digit], y, Graphics.TOP | Graphics.LEFT);
        }

        return this.digitWidths[digit];
    }

    /**
     * Key 0 opens the energy purchase page at any stage. Star and pound only act as confirm and
     * cancel while a purchase page is up. The other keys act only once loading is done and the
     * race has started.
     */
    protected void keyPressed(int keyCode) {
        if(keyCode == KEY_NUM0) {
            this.zeroPressed = true;
            if(this.zeroPressed) {
                pendingAction = 1;
            }
        }
        if ((pendingAction == 2) || (pendingAction == 1) || (pendingAction == 3)){
            if(keyCode == KEY_STAR) {
                this.sendPending = true;
            }
            if(keyCode == KEY_POUND) {
                this.hashPending = true;
            }
        }
        this.lastKey = keyCode;
        if(this.loadStep > 0) {

        } else if(!this.gameRunning) {

        } else if(keyCode == KEY_SOFT_RIGHT) {
            this.pauseKeyHeld = false;
            this.slideKeyHeld = false;
            this.jumpKeyHeld = false;
            this.rightKeyHeld = false;
            this.leftKeyHeld = false;
            // Leaving after game over drops the game images and loads the menu's images. It copies
            // the score to the controller and pauses before switching state. A result screen goes
            // to score submission; a plain loss clears the continue option and returns to the
            // menu.
            if(gameOver) {
                MainMenuScreen.cursorOffsetY = 0;
                unloadImages();
                MainMenuScreen.loadMenuImages();
                GameController.score = score;
                super.paused = true;
                
                if(showResult) {
                    GameController.instance.changeState(GameController.STATE_SUBMIT_SCORE);
                } else {
                    MainMenuScreen.clearContinue();
                    GameController.instance.changeState(GameController.STATE_MENU);
                }
            } else {
                // Leaving mid-race only pauses and switches to the menu, keeping images and state.
                MainMenuScreen.loadMenuImages();
                super.paused = true;
                GameController.instance.changeState(GameController.STATE_MENU);
            }
        } else if(keyCode != KEY_LEFT && keyCode != KEY_NUM4) {
            if(keyCode != KEY_RIGHT && keyCode != KEY_NUM6) {
                if(keyCode != KEY_UP && keyCode != KEY_NUM2) {
                    if(keyCode != KEY_DOWN && keyCode != KEY_NUM8) {
                        if(keyCode == KEY_STAR) {
                            synchronized(this) {
                                this.pauseKeyHeld = true;
                            }
                        } else if(keyCode == KEY_POUND) {
                            synchronized(this) {
                                this.pauseKeyHeld = true;
                            }
                        }
                    } else {
                        synchronized(this) {
                            this.slideKeyHeld = true;
                        }
                    }
                } else {
                    synchronized(this) {
                        this.jumpKeyHeld = true;
                    }
                }
            } else {
                synchronized(this) {
                    this.rightKeyHeld = true;
                }
            }
        } else {
            synchronized(this) {
                this.leftKeyHeld = true;
            }
        }

    }

    /**
     * Mirrors keyPressed for the same key pairs. It runs at every stage, so a key released during
     * loading still clears its flag.
     */
    protected void keyReleased(int keyCode) {
        if(keyCode != KEY_LEFT && keyCode != KEY_NUM4) {
            if(keyCode != KEY_RIGHT && keyCode != KEY_NUM6) {
                if(keyCode != KEY_UP && keyCode != KEY_NUM2) {
                    if(keyCode != KEY_DOWN && keyCode != KEY_NUM8) {
                        if(keyCode == KEY_STAR) {
                            synchronized(this) {
                                this.pauseKeyHeld = false;
                            }
                        } else if(keyCode == KEY_POUND) {
                            synchronized(this) {
                                this.pauseKeyHeld = false;
                            }
                        }
                    } else {
                        synchronized(this) {
                            this.slideKeyHeld = false;
                        }
                    }
                } else {
                    synchronized(this) {
                        this.jumpKeyHeld = false;
                    }
                }
            } else {
                synchronized(this) {
                    this.rightKeyHeld = false;
                }
            }
        } else {
            synchronized(this) {
                this.leftKeyHeld = false;
            }
        }

    }

    /**
     * Loads the image group for the current loadStep. An IOException from a single image ends that
     * step early, so later images in the step stay null.
     */
    private void loadImages() {
        try {
            String[] paths = null;
            switch(this.loadStep) {
            // Step 4 picks the sky and tree sets by backgroundIndex, 0 to 5. Any other value
            // leaves null paths. This step reloads every time, without the null checks other steps
            // use.
            case 4:
                paths = new String[]{null, null, null};
                if(backgroundIndex == 0) {
                    paths[0] = "/sky1.png";
                    paths[1] = "/fon1.png";
                    paths[2] = "/fence1.png";
                } else if(backgroundIndex == 1) {
                    paths[0] = "/sky2.png";
                    paths[1] = "/fon2.png";
                    paths[2] = "/fence2.png";
                } else if(backgroundIndex == 2) {
                    paths[0] = "/sky3.png";
                    paths[1] = "/fon3.png";
                    paths[2] = "/fence3.png";
                } else if(backgroundIndex == 3) {
                    paths[0] = "/sky3.png";
                    paths[1] = "/fon4.png";
                    paths[2] = "/fence2.png";
                } else if(backgroundIndex == 4) {
                    paths[0] = "/sky5.png";
                    paths[1] = "/fon5.png";
                    paths[2] = "/fence2.png";
                } else if(backgroundIndex == 5) {
                    paths[0] = "/sky6.png";
                    paths[1] = "/fon6.png";
                    paths[2] = "/fence1.png";
                }

                skyFrames = this.createImages(paths);
                paths = new String[]{null, null, null, null, null, null, null};
                if(backgroundIndex == 0) {
                    paths[0] = "/tree2_1.png";
                    paths[1] = "/tree2_1.png";
                    paths[2] = "/tree2_2.png";
                    paths[3] = "/tree2_2.png";
                    paths[4] = "/tree2_3.png";
                    paths[5] = "/tree2_4.png";
                    paths[6] = "/tree2_5.png";
                } else if(backgroundIndex == 1) {
                    paths[0] = "/tree1_1.png";
                    paths[1] = "/tree1_1.png";
                    paths[2] = "/tree1_2.png";
                    paths[3] = "/tree1_2.png";
                    paths[4] = "/tree1_3.png";
                    paths[5] = "/tree1_4.png";
                    paths[6] = "/tree1_5.png";
                } else if(backgroundIndex == 2) {
                    paths[0] = "/tree3_1.png";
                    paths[1] = "/tree3_1.png";
                    paths[2] = "/tree3_2.png";
                    paths[3] = "/tree3_2.png";
                    paths[4] = "/tree3_3.png";
                    paths[5] = "/tree3_4.png";
                    paths[6] = "/tree3_5.png";
                } else if(backgroundIndex == 3) {
                    paths[0] = "/tree1_1.png";
                    paths[1] = "/tree1_1.png";
                    paths[2] = "/tree1_2.png";
                    paths[3] = "/tree1_2.png";
                    paths[4] = "/tree1_3.png";
                    paths[5] = "/tree1_4.png";
                    paths[6] = "/tree1_5.png";
                } else if(backgroundIndex == 4) {
                    paths[0] = "/tree1_1.png";
                    paths[1] = "/tree1_1.png";
                    paths[2] = "/tree1_2.png";
                    paths[3] = "/tree1_2.png";
                    paths[4] = "/tree1_3.png";
                    paths[5] = "/tree1_4.png";
                    paths[6] = "/tree1_5.png";
                } else if(backgroundIndex == 5) {
                    paths[0] = "/tree2_1.png";
                    paths[1] = "/tree2_1.png";
                    paths[2] = "/tree2_2.png";
                    paths[3] = "/tree2_2.png";
                    paths[4] = "/tree2_3.png";
                    paths[5] = "/tree2_4.png";
                    paths[6] = "/tree2_5.png";
                }

                treeFrames = this.createImages(paths);
                paths = null;
                System.gc();
                break;
            case 5:
                paths = new String[]{"/boyl1.png", "/boyl0.png", "/boy0.png", "/boyr0.png", "/boyr1.png", "/boy1.png", "/boy2.png", "/boy3.png"};
                // Arrays that are still held are not reloaded. After advanceLoading or
                // unloadImages nulls them, the next load reads them again.
                if(boyFrames == null) {
                    boyFrames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/clock1.png", "/clock1.png", "/clock1.png", "/clock2.png", "/clock2.png", "/clock3.png", "/clock3.png"};
                if(clockFrames == null) {
                    clockFrames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/st_2.png", "/st_2.png", "/st_2.png", "/st_2.png", "/st_2.png", "/st_3.png", "/st_3.png", "/st_3.png", "/st_4.png", "/st_4.png", "/st_5.png",
                        "/st_6.png", "/st_6.png", "/st_6.png", "/st_6.png"};
                if(stumbleFrames == null) {
                    stumbleFrames = this.createImages(paths);
                    paths = null;
                }
                break;
            case 6:
                paths = new String[]{"/bam3_1.png", "/bam3_2.png", "/bam3_2.png", "/bam3_3.png", "/bam3_3.png", "/bam3_4.png", "/bam3_5.png"};
                if(bam3Frames == null) {
                    bam3Frames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/finish_1.png", "/finish_1.png", "/finish_1.png", "/finish_1.png", "/finish_1.png", "/finish_1.png", "/finish_2.png", "/finish_2.png", "/finish_2.png", "/finish_3.png",
                        "/finish_3.png", "/finish_4.png", "/finish_5.png", "/finish_5.png", "/finish_5.png"};
                if(finishFrames == null) {
                    finishFrames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/check_1.png", "/check_1.png", "/check_1.png", "/check_1.png", "/check_1.png", "/check_1.png", "/check_1.png", "/check_2.png", "/check_2.png", "/check_2.png", "/check_3.png",
                        "/check_3.png", "/check_4.png", "/check_5.png", "/check_5.png"};
                if(checkFrames == null) {
                    checkFrames = this.createImages(paths);
                    paths = null;
                }
                
                break;
            case 7:
                paths = new String[]{"/turn1.png", "/turn2.png", "/turn2.png", "/turn3.png", "/turn3.png", "/turn4.png", "/turn5.png"};
                if(turnFrames == null) {
                    turnFrames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/bam1_1.png", "/bam1_2.png", "/bam1_2.png", "/bam1_3.png", "/bam1_3.png", "/bam1_4.png", "/bam1_5.png"};
                if(bam1Frames == null) {
                    bam1Frames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/bam2_1.png", "/bam2_2.png", "/bam2_2.png", "/bam2_3.png", "/bam2_3.png", "/bam2_4.png", "/bam2_5.png"};
                if(bam2Frames == null) {
                    bam2Frames = this.createImages(paths);
                    paths = null;
                }
                
                break;
            case 8:
                paths = new String[]{"/energy1.png", "/energy1.png", "/energy2.png", "/energy2.png", "/energy3.png", "/energy3.png", "/energy3.png"};
                if(energyFrames == null) {
                    energyFrames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/auto1.png", "/auto1.png", "/auto2.png", "/auto2.png", "/auto2.png", "/auto3.png", "/auto3.png"};
                if(autoFrames == null) {
                    autoFrames = this.createImages(paths);
                    paths = null;
                }

                paths = new String[]{"/boom1.png", "/boom2.png", "/boom3.png"};
                if(boomFrames == null) {
                    boomFrames = this.createImages(paths);
                    paths = null;
                }

                // Single images for the HUD, the game-over and finish pictures, and the button,
                // loaded on every pass through step 8.
                bigDigitImage = Image.createImage("/digit_big.png");
                digitImage = Image.createImage("/digit.png");
                tabloLeftImage = Image.createImage("/tablo0.png");
                tabloRightImage = Image.createImage("/tablo1.png");
                gameOverImage = Image.createImage("/gover.png");
                buttonImage = Image.createImage("/button.png");
                finishImage = Image.createImage("/finish.png");
                completeImage = Image.createImage("/complete.png");
                break;
            case 9:
                paths = new String[]{"/track1a.png", "/track1b.png", "/track1c.png", "/track1d.png", "/track1e.png", "/track1f.png", "/track1g.png", "/track1h.png", "/track1i.png",
                        "/track1j.png", "/track1k.png", "/track1l.png", "/track1m.png", "/track2a.png", "/track2b.png", "/track2c.png", "/track2d.png", "/track2e.png", "/track2f.png",
                        "/track2g.png", "/track2h.png", "/track2i.png", "/track2j.png", "/track2k.png", "/track2l.png", "/track2m.png"};
                if(trackFrames == null) {
                    trackFrames = this.createImages(paths);
                    paths = null;
                }
                break;
            case 10:
                // Countdown, lives and the bam4 frames are loaded first, in step 10.
                // advanceLoading keeps the countdown and life arrays after loading for paint and
                // drawHud.
                String[] countdownPaths = new String[]{"/go.png", "/1.png", "/2.png", "/3.png"};
                if(countdownFrames == null) {
                    countdownFrames = this.createImages(countdownPaths);
                    countdownPaths = null;
                }

                String[] bam4Paths = new String[]{"/bam4_1.png", "/bam4_2.png", "/bam4_2.png", "/bam4_3.png", "/bam4_3.png", "/bam4_4.png", "/bam4_5.png"};
                if(bam4Frames == null) {
                    bam4Frames = this.createImages(bam4Paths);
                    bam4Paths = null;
                }

                String[] lifePaths = new String[]{"/lifes1.png", "/lifes1.png", "/lifes2.png", "/lifes2.png", "/lifes3.png", "/lifes3.png", "/lifes3.png"};
                if(lifeFrames == null) {
                    lifeFrames = this.createImages(lifePaths);
                    lifePaths = null;
                }
                break;
            default:
                break;
            }
        } catch (IOException e) {
            System.out.println("loadImages " + this.getClass().getName());
        }

    }

    // Consecutive duplicate paths share the previously loaded image.
    private Image[] createImages(String[] paths) {
        // At least one path is needed, since index 0 is loaded before the loop. If a load fails,
        // the rest of the array stays null but is still returned.
        Image[] images = new Image[paths.length];

        try {
            images[0] = Image.createImage(paths[0]);

            for(int i = 1; i < images.length; ++i) {
                // Only neighbours are compared, so a path that repeats after a different one is
                // loaded again as a separate image.
                if(paths[i].equals(paths[i - 1])) {
                    images[i] = images[i - 1];
                } else {
                    images[i] = Image.createImage(paths[i]);
                }
            }
        } catch (IOException e) {
            System.out.println("loadImages " + this.getClass().getName());
        }

        return images;
    }

    /**
     * Drops every static image, including those advanceLoading keeps, then asks for garbage
     * collection. The screen must not paint the game again until loading has run.
     */
    public static void unloadImages() {
        countdownFrames = null;
        bam4Frames = null;
        lifeFrames = null;
        trackFrames = null;
        energyFrames = null;
        autoFrames = null;
        boomFrames = null;
        bigDigitImage = null;
        digitImage = null;
        tabloLeftImage = null;
        tabloRightImage = null;
        gameOverImage = null;
        finishImage = null;
        completeImage = null;
        turnFrames = null;
        bam1Frames = null;
        bam2Frames = null;
        bam3Frames = null;
        finishFrames = null;
        checkFrames = null;
        boyFrames = null;
        clockFrames = null;
        stumbleFrames = null;
        skyFrames = null;
        treeFrames = null;
        buttonImage = null;
        System.gc();
    }

}
