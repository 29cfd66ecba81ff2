package branora.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PlayerSprite
{  

  public Image[] frames;
  private final int idleFrame = 2;
  private final int runFrameCount = 7;
  private final int slideFrame = 6;

  private int animState;
  private int baseX, baseY, midX, groundY;

  public int fixedX, fixedHeight;
  private int lean, jumpVelocity, speed;
  public Image currentFrame;
  
  public int posX, posY;
  
  public int frameOffset;
  
  /**
   * Positions and speeds are 16.16 fixed point with unitScale as 1.0. maxX and minX
   * bound fixedX to 5898240 / 65536 = 90 pixels either side of midX.
   */
  private final int maxX = 5898240;   
  private final int unitScale   = 65536; // Scale to FP
  private final int minX   = -5898240; 

  private final int minLean   = -2949120;

  /**
   * In fixed point these are about 0.8, 0.85, 0.9 and 1.0.
   */
  private final int[] speedTable = new int[] { 
                           52428, // beginner's speed
                           55705, // intermediate's speed
                           58982, // professional's speed
                           65536, // Maximum
                           };
  private final int leanRate = 32;
  private final int gravity = -64;
  private final int climbRate = 16;
  /**
   * maxLean and minSlope are ±49152, that is ±0.75, the range lean is clamped to while a direction
   * is held.
   */
  private final int maxLean   = 49152;
  private final int minSlope  = -49152;
  
  private final int jumpSpeed = 0x4924; 
  private int speedStep;

  PlayerSprite(Image frames[], int width, int height)
  {
    slideTime = 0;
    posX = posY = 0;
    // animState indexes frames: idleFrame ±2 for leans, 6 for slideFrame and 7 for the in-air
    // frame, so frames needs at least eight images.
    animState = idleFrame;
    active = true;
    this.frames = frames;
    baseX = width;
    baseY = height;
    currentFrame = frames[animState];
    midX = width >> 1;
    groundY = baseY;
    speedStep = speedTable[0];
    speed = 0;
    jumpVelocity = 0; 
    lean = 0;
    frameOffset = 0;
    fixedHeight = 0;
    fixedX = 0;

  }

  public void release()
  {
    currentFrame = null;
    frames = null;

  }

  public void draw(Graphics gfx)
  {
    currentFrame = frames[animState];
    gfx.drawImage(currentFrame, posX, posY, Graphics.BOTTOM | Graphics.HCENTER);
  }

  public boolean isSliding()
  {
    return animState == slideFrame;
  }

  public boolean isAirborne()
  {
    return animState == (slideFrame + 1);
  }

  public void chooseSpeed()
  { // Picks the target speed depending on the level
    if( GameScreen.bonusLevel < 2 )
      speedStep = speedTable[0];
    else if (GameScreen.bonusLevel < 4)
      speedStep = speedTable[1];
    else
      speedStep = speedTable[2];

  }

  public void applyLean(boolean halt)
  {
    // Apply some lean depending on objects
    int halver = 1;
    if( halt )
    {
      halver = 2;
      speed = speed >> 2; 
    }

    // Lean pushes away from the nearer side: maxLean >> 1 = 24576 normally, or maxLean >> 2 =
    // 12288 when halting, which also quarters speed.
    if(posX < (baseX >> 1) )
      lean = maxLean >> halver;
    else
      lean = -(maxLean >> halver);
  }

  int slideTime;
  private boolean active;

  public void setActive(boolean active)
  {
    this.active = active;
  }


  public void update(boolean left, boolean right, boolean jump,  boolean slide, int timeOffset) 
  {
    int scaledOffset = FixedMath.fromInt(timeOffset);

    // Just length of time between updates
    if( !active )
    {
      // While inactive, speed is forced to a quarter of the target speed on every update.
      speed = speedStep >> 2; 
    }
    // Add the speed at a fast rate, but only
    // to a certain maximum speed.
    if( speed < speedStep && active)
    {
      int prevSpeed = speed;
      speed += FixedMath.multiply(climbRate,scaledOffset);
      if( speed > speedStep)
       speed = speedStep;
      // Distance for this step uses the mean of the old and new speed: ((prev + new) * dt) / 2.
      frameOffset = FixedMath.multiply(prevSpeed + speed, scaledOffset) >> 1;
    }
    else
    {
      frameOffset  = FixedMath.multiply(speed,scaledOffset);
    }

    if(!right && !left )
    {
      // Lean decays by one eighth per update regardless of elapsed time: 8192 becomes 7168.
      lean -= lean >> 3; // decay the lean
      fixedX += FixedMath.multiply(lean, scaledOffset);
    }
    else
    {
      // Accelerate the lean towards the pressed side

      int prevLean = lean; 
      lean += FixedMath.multiply(right ? leanRate : -leanRate,scaledOffset);

      // Limit the leaning to a certain amount
      if( lean < minSlope )
        lean = minSlope;
      else if( lean > maxLean)
        lean = maxLean;

      fixedX += FixedMath.multiply(prevLean + lean,scaledOffset) >> 1;
    }

    if( fixedX < minX)
    {
      fixedX = minX;
      // Unary minus binds first, so the lean is reversed and halved: 24576 becomes -12288.
      lean = -lean >> 1; // Bounce back with speed depending on speed before
      // With autoTimer below 1 the bounce costs a quarter of the speed; otherwise the position is
      // nudged one unit back inside.
      if( GameScreen.autoTimer < 1 )
        speed -= speed >> 2; // slow down 
      else
        fixedX += unitScale;
    }
    else if( fixedX > maxX)
    {
      fixedX = maxX;
      lean = -lean >> 1;
      if( GameScreen.autoTimer < 1)
        speed -= speed >> 2;
      else
        fixedX -= unitScale;
    }

    // Apply gravity 
    if( jumpVelocity != 0 )
    {
      int prevJumpVel = jumpVelocity;
      // gravity (negative) lowers jumpVelocity per time unit, and height uses the mean velocity.
      // A new jump can only start once jumpVelocity is back to 0.
      jumpVelocity += FixedMath.multiply(gravity,scaledOffset);
      fixedHeight += FixedMath.multiply(prevJumpVel + jumpVelocity,scaledOffset) >> 1;
      if( fixedHeight < 0 )
      {
        fixedHeight = 0;
        jumpVelocity = 0;
        animState = idleFrame;
      }
      else
      { // Still in the air
        animState = slideFrame + 1;
      }

    }
    else if( jump )
    { 
      jumpVelocity = jumpSpeed;
    }
    else if( slide)
    {
      animState = slideFrame;
      // The slide frame is held for 1200 time units, counted down by timeOffset in later updates.
      slideTime = 1200;
    }
    else if ( animState == slideFrame)
    {
      if( slideTime <= 0)
        animState = idleFrame;
      else
        slideTime -= timeOffset;
    }


    posX = (midX ) + FixedMath.toInt(fixedX);
    // Screen y grows downward, so height is subtracted from the ground line.
    posY = groundY - FixedMath.toInt(fixedHeight);

    // Choose some derivative frames for left/right leans
    if( lean > 3072)
    {
      // Lean frames override any frame chosen above, including jump frames. Beyond ±3072 (about
      // 0.047) the outer frames are used and the sprite drops 4 pixels; beyond ±1536 the inner
      // ones are used.
      animState = idleFrame + 2;
      posY += 4; // shift down slightly
    }
    else if ( lean  <  -3072 )
    {
      animState = idleFrame - 2;
      posY += 4;// shift down slightly
    }
    else if( lean > 1536)
    {
      animState = idleFrame + 1;
    }
    else if ( lean < -1536)
    { // falling to other side
      animState = idleFrame - 1;
    }

  }
}
