package branora.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash canvas that shows one or two preloaded pages for pageDuration ms each. A key press ends
 * it only once every page has timed out.
 */
class SplashScreen extends GameCanvas {
    private final long pageDuration = 2000;
    private long totalMs = 0;
    private long elapsedMs = 0;
    private long timeLeft = pageDuration; // page timer
    private boolean fromMenu = false; // true when the splash was started from the menu
    /**
     * Static because GameCanvas.run reads it and sets it once the loading steps reach phase 3.
     */
    public static boolean splashDone = false; // set once the loading steps are complete
    private long pageCount = 0; // track number of images to be displayed
    private Image image1; // first splash image
    private Image image2; // second splash image
    private Image currentImage; // current splash image display
    private Image imageMo; // logo image
    private Image imageSp; // logo image
    private Image imageM8; // logo image
    private Image start_image; // blinking prompt image, first frame
    private Image start_image2; // blinking prompt image, second frame
    /**
     * Advanced by paint during the first three frames. GameCanvas.run acts on values 1 to 3.
     */
    public static int phase = 0; // counts the loading steps
    private int fade = 0;
    private int count = 0;
    private boolean ready = false; // can displays image

    private boolean promptShown = false;

    // image properties for fade
    private int x = 0; // x-co overide
    private int y = 0; // y-co overide
    private int w = 0; // width overide
    private int h = 0; // height overide

    public SplashScreen(String img1, String img2, boolean menu) {
        super();
        splashDone = false;
        fromMenu = menu;
        fade = 0;
        count = 0;
        promptShown = false;

        // image preloading

        try {

            imageMo = Image.createImage("/mo.png");
            imageSp = Image.createImage("/sp.png");
            imageM8 = Image.createImage("/m8.png");

            if (img1 != null) {
                image1 = Image.createImage(img1);
                currentImage = image1;
                pageCount = 1;
            }
            // When both images are given, image2 is shown first with pageCount 2. After its page
            // expires, image1 follows.
            if (img2 != null) {
                image2 = Image.createImage(img2);
                currentImage = image2;
                pageCount = 2;

            }


        }
        catch (IOException e) {
            // On failure the images stay null and ready is still set. Paint draws nothing while
            // currentImage is null.
            System.out.println(this.getClass().getName());

        }

        ready = true;

    }

    protected void update(long dt) {
        try {
            start_image = Image.createImage("/aj2.png");
            start_image2 = Image.createImage("/aj3.png");

        }
        catch (IOException e) {
            System.out.println(this.getClass().getName());

        }

        // execute when splash is started

        if (splashDone || ready) {

            // update time remaining
            timeLeft -= dt;

            // switch images if time elapsed
            if (timeLeft <= 0) {
                timeLeft = pageDuration;
                // When this reaches 0 the method returns early. keyPressed can then stop the
                // canvas.
                pageCount--;

                // if paged all required pages then advance
                if (pageCount <= 0) {
                    return;

                }
                else {

                    currentImage = image1;
                }
            }

            // implement image fade effect 

            long dur = 1000;
            // Example: timeLeft 1500 gives elapsed 500, so w = 176 - 500*176/1000 = 88 and x =
            // (176-88)/2 = 44.
            long elapsed = pageDuration - timeLeft;

            // fade time is over, so use the full screen size
            if (elapsed >= dur) {
                x = 0;
                y = 0;
                w = screenWidth;
                h = screenHeight;

            }
            // within fade time the image size grows with the elapsed display time
            else {

                // calculate image width and height
                w = (int) ((screenWidth) - ((dur - elapsed) * (screenWidth) / dur));
                h = (int) ((screenHeight) - ((dur - elapsed) * (screenHeight) / dur));

                // calculate x and y coords
                x = (screenWidth - w) / 2;
                y = (screenHeight - h) / 2;
            }
        }
        // Counted on every update, even before ready. This drives the prompt delay and blink in
        // paint.
        count++;
    }

    protected void paint(Graphics g) {
        // if not stopped display splash
        if (!super.stopped) {
            if (currentImage != null) {
                if (ready) {

                    if (!splashDone) {
                        // Each of the first three paints clears to white and advances phase. With
                        // fade at 3 no case matches, so nothing is drawn until splashDone is set.
                        switch (fade) {
                            case 0:
                                // update progress 
                                g.setColor(255, 255, 255);
                                g.fillRect(0, 0, getWidth(), getHeight());
                                fade++;
                                phase++;

                                break;

                            case 1:
                                // update progress 
                                g.setColor(255, 255, 255);
                                g.fillRect(0, 0, getWidth(), getHeight());
                                fade++;
                                phase++;

                                break;

                            case 2:
                                // update progress 
                                g.setColor(255, 255, 255);
                                g.fillRect(0, 0, getWidth(), getHeight());
                                fade++;
                                phase++;

                                break;

                        }
                    }
                    else {

                        // display current image, inside the fade rectangle that update grows
                        // from the centre over the first second
                        g.setClip(x, y, w, h);
                        g.drawImage(currentImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, getWidth(), getHeight());

                        // The prompt appears after 50 updates. Its frames alternate every 40:
                        // count % 80 of 0-39 shows the first, 40-79 the second.
                        if (count >= 50) {

                            // alternate the two prompt frames
                            if (count % 80 <= 39) {

                                // The prompt is centred on a fixed width of 176, at y 170.
                                g.drawImage(start_image, (176 - start_image.getWidth()) / 2, 170, Graphics.TOP | Graphics.LEFT);
                            }
                            else {
                                g.drawImage(start_image2, (176 - start_image2.getWidth()) / 2, 170, Graphics.TOP | Graphics.LEFT);

                            }

                            promptShown = true;
                        }

                    }
                }
            }
        }
    }

    public void releaseImages() {
        // set images to null for garbage collection
        imageMo = null;
        imageSp = null;
        imageM8 = null;
    }

    protected void keyPressed(int key) {
        // Key presses are ignored until every page has timed out.
        if (pageCount < 1) {
            super.stopped = true;

        }
    }

    protected void onStop() {
        // splash screen has finished


        // release images
        releaseImages();
        image1 = null;
        image2 = null;
        currentImage = null;
        System.gc(); // get more memory
        // From the menu the app quits; otherwise control passes to state 2.
        if (fromMenu) // started from the menu
        {
            GameController.instance.quit();
        }
        else //else pass call to game controller
        {
            GameController.instance.changeState(GameController.STATE_MENU);
        }
    }

}
