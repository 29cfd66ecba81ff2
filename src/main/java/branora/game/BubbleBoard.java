/*
 * Scrolls and draws a pseudo-3D track of 16 perspective rows, and turns the objects placed on it
 * into hits that change the shared GameScreen state. advance() consumes fixed-point distance one
 * sample at a time: each sample shifts the curvature window (advanceSample) and the row-occupancy
 * register (advancePattern), then per-row scale, half width, y and curved x are recomputed.
 * paint() reads that geometry to draw the shaded road bands, the checkpoint gate, edge posts and
 * objects, and to test rows near the player through resolveBounce/handleAction. The pattern tables
 * are chosen from GameScreen.backgroundIndex and GameScreen.difficulty when reset() runs and each
 * time the path wraps.
 */
package branora.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BubbleBoard
{
	private PlayerSprite player;
	
    /**
     * Screen-x ranges of the three object lanes; the hit tests compare player.posX, widened by 8
     * or 10 pixels, against them.
     */
    private final int   zone1Min = 20;
    private final int   zone1Max = 40;
    private final int   zone2Min = 78;
    private final int   zone2Max = 98;
    private final int   zone3Min = 135;
    private final int   zone3Max = 155;
    /**
     * Position key (patternIndex * 32 + bitIndex) of the step whose hit was last handled, so a hit
     * fires once per step however many frames are painted during it.
     */
    private int         lastTick;   
    
    private final int   cellSize = 16;
	public int          scrollDelta;		// pixel offset (fixed point)
    private final int   cellHeight = 16;
	private int[]       columnX;			// horizontal positions
	private int[]       rowY;				// vertical positions
	private int[]       halfWidths;			// half width of each row
	/**
	 * Left/right x and bottom/top y of the checkpoint gate, filled in by paint on the marker row.
	 */
	private int[]       hitX = new int[2];
	private int[]       hitY = new int[2];
	private int         markerBar;
	private int         markerHeight;
	private int[]       markerSize = new int[2];
	/**
	 * Fixed-point distance left before the next sample; advance pushes it below zero and steps
	 * until it is back at zero or above, so it stays within 0..stepWidth after each call.
	 */
	private int         frameDebt;			// sub-cell fractional position
	private int[]       pathOffsets;		// terrain waveform data
	private int[]       waveWindow;		// 16-entry terrain window
	private int         sampleIndex;		// path sample cursor
	private int         lastSampleIndex;
	// fixed point constants
	private final int   stepWidth = FixedMath.fromInt(160);
	private final int   radiusFixed = FixedMath.fromInt(264);
	private final int   phaseStep = FixedMath.divide(FixedMath.multiply(FixedMath.fromInt(1), FixedMath.pi), FixedMath.fromInt(180));
	private final int   spanFixed = FixedMath.fromInt(200);
	private final int   spanBase = FixedMath.fromInt(200);
	private int         left;			// left edge of the track area
	private int         top;			// top edge of the track area
	private int         width;
	private int         height;
	private int         spare;
	/**
	 * Bit 31 stands for row 0 (nearest) and bit 18 for row 13; new bits enter at bit 0, so a set
	 * bit becomes visible after 18 shifts and leaves after 32.
	 */
	private int         flags;				// 32-bit row occupancy bitmask
	/**
	 * Entries here are packed: bits 0-4 choose lanes (far left, left, centre, right, far right),
	 * bits 8-19 give the object kind, and bit 15 marks an overhead object; 0x1004 would be kind
	 * 0x10 in the centre lane.
	 */
	private int[]       patternRow;
	private int         patternOffset;		// pattern column position
    private final int   maskBit0 = 0x01; // 2^0
    private final int   maskBit1 = 0x02; // 2^1
    private final int   maskBit2 = 0x04; // 2^2
    private final int   maskBit3 = 0x08; // 2^3
    private final int   maskBit4 = 0x10; // 2^4
	private final int   maskLowNibble = 0x00000F00; // bits 8-11
	private final int   maskMidNibble = 0x0000F000; // bits 12-15
	private final int   maskHighNibble = 0x000F0000; // bits 16-19
	private int[]       bitPattern;
	private int         patternIndex;
	private int         bitIndex;			// bit position within patternIndex
	Image[]             trackImages;	
	Image[]             treeImages;
	Image[]             turnImages;	
	Image[]             bam1Images;
	Image[]             bam2Images;
	Image[]             bam3Images;
	Image[]             bam4Images;	
	Image[]             markerImages;
	Image[]             finishImages;
	Image[]             checkImages;
	Image[]             lifeImages;
	Image[]             energyImages;
	Image[]             autoImages;
	Image[]             clockImages;	
	Image[]             boomImages;
	private int         effectTimer;
	private int         tickCount;
	private int         timerTicks;
	private int         effectKind;
	private int[]       boomX = { 0, 0, 0, 0, 0, 0, 0, 0 };
	private int[]       boomY = { 0, 0, 0, 0, 0, 0, 0, 0 };	
	/**
	 * Curvature per difficulty, in degrees per row; advanceSample holds each entry for 16 samples,
	 * so a 15-entry row lasts 240 samples.
	 */
	private final int[][] patternTable = {
		{0, 1, 2, 3, 2, 1, 0, 0, -1, -2, -3, -2, -1, 1, 0},
		{1, 2, 1, 0, -1, -2, -1, -2, -1, 0, 2, 1, 2, 1, 0},
		{-1, -2, -1, 1, 2, 3, 2, 1, -1, -2, -1, 0, 1, 2, 1}
	};
	/**
	 * Equals 15 entries × 16 samples, the sample count at which advanceSample wraps the path, so
	 * the gate sits at the end of each lap.
	 */
	private final int   markerRow = 240; // marker row
	/**
	 * Occupancy bits per difficulty, read from the most significant bit down, 32 bits per word and
	 * 7 words before repeating.
	 */
	private final int[][] bitTable = {	
		// pattern for difficulty 0
		{ 825307441,555819297,320017171,572662306,
		  555819297,555819297,1145324612},
		// pattern for difficulty 1
		{ 825307441,555819297,286331153,623191333,
		  555819297,555819297, 623191333},
		// pattern for difficulty 2
		{825307441,555819297,320017171,1113859650,
		 555819297,555819297,303174162}
    };
    private final int[][] caseTable = {
		// pattern for background 0
		{ 273,  65540, 272,529,  32770, 131082,4104, 8200,  
		 8200, 529,    4110, 257, 272,  65538, 131080, 262148, 
		   257,  4100,  8194, 32776, 4098,  257,   131086, 272, 
		  4104,  8194,  4108, 257,   272, 529,    65550,  4108, 
		  4102,  524298 },
		// pattern for background 1
		{32770,65538, 4106, 529,     4100,   32770,273, 65538, 8198, 
		 4110, 257,   272,  65538,  131080, 262148, 257, 8198,  
		 4104, 8194,  32776,4102,   257,     272, 4104, 4108,   
		  273, 529,   131078,4108,  8198,    273,  32776,4100,   
		 524298 },
		// pattern for background 2
		{ 32770,65538, 4102, 529,   273,   8198,   32776,  257, 8200, 
		  4110, 131080,32776,65538, 8206,  131080, 262148, 257, 8198,  
		   529, 4100,  8202, 273,   32776, 4102,   273,    529, 32770, 
		  4108, 8194,  4102, 273,   8202,  4102,   524298 }
	};	
	/**
	 * Set to -1 on construction, 1–3 by an obstacle hit, 0 by a pickup and 10 when the gate comes
	 * up; this class never reads it back.
	 */
	protected int       mode;
	
	/**
	 * Image arrays are indexed by row depth. The object, pickup and clock arrays need 7 entries,
	 * trackImages needs 26 and the marker arrays need 14.
	 */
	public BubbleBoard(Image[] track, Image[] tree, Image[] turn, Image[] bam1, 
	                   Image[] bam2, Image[] bam3, Image[] bam4, Image[] life,
	                   Image[] energy, Image[] auto, Image[] boom, Image[] marker, 
	                   Image[] finish, Image[] check, Image[] clock, int x, int y, 
	                   int w, int h, PlayerSprite sprite)
	{
		left = x;
		top = y;
		width = w;
		height = h;
		player = sprite;
		mode = -1;
		scrollDelta = 0;
		columnX = new int[16];
		rowY = new int[16];
		halfWidths = new int[16];
		waveWindow = new int[16];	
		trackImages = track;
		treeImages = tree;
		turnImages = turn;
		bam1Images = bam1;
		bam2Images = bam2;
		bam3Images = bam3;
		bam4Images = bam4;
		markerImages = marker;
		finishImages = finish;
		checkImages = check;
		lifeImages = life;
		energyImages = energy;
		autoImages = auto;
		clockImages = clock;	
		boomImages = boom;
		effectKind = 0;
		markerBar = 40;
		markerHeight = 300;
		frameDebt = 0;
		scrollDelta = 0;
		sampleIndex = 0;	
		patternOffset = 0;
		patternIndex = 0;
		bitIndex = 0;			
		// Must run after player is assigned, because reset calls advance, which moves
		// player.fixedX.
		reset();
	}
	
	/**
	 * Reselects the tables, restarts the path and primes the window with one sample; advance(0)
	 * then rebuilds geometry without stepping while frameDebt is not negative.
	 */
	void reset()
	{		
		selectTables();
		sampleIndex = 0;
		advanceSample();
		advance(0);		
	}
		
	/**
	 * Feeds one bit of bitPattern into flags per sample, walking bitIndex 0..31 across each word
	 * and wrapping to the first word after the last.
	 */
	private void advancePattern()
	{
		bitIndex++;
		if (bitIndex > 31)
		{
			bitIndex = 0;
			patternIndex++;
			if (patternIndex >= bitPattern.length)
			{
				patternIndex = 0;
			}
		}
		// A set bit about to leave the top of the register means an object row has passed, so the
		// pattern cursor moves on one entry, wrapping at the end of patternRow.
		if ((flags & 0x80000000) != 0) // most significant bit (sign bit)
		{
			patternOffset++;
			if (patternOffset >= patternRow.length) 
			{
				patternOffset = 0;
			}
		}
		flags <<= 1;			
		if ((bitPattern[patternIndex] & (0x80000000 >>> bitIndex)) != 0)
		{
			flags |= 1;
		}	
	}
	
	/**
	 * Pushes one curvature value into the 16-entry window; at the end of the path it restarts at
	 * sample 0, raises the round and bonus counters in GameScreen and reloads tables.
	 */
	private void advanceSample()
	{
		if (sampleIndex >= pathOffsets.length << 4)
		{
			sampleIndex = 0;       // end of path, cycle again
			GameScreen.pendingRound = true;
			GameScreen.bonusLevel++;
			selectTables();
		}
		// Drops the nearest row's value so the window slides one row toward the viewer.
		System.arraycopy(waveWindow, 1, waveWindow, 0, cellHeight - 1);
		// Addition binds tighter than the shift, so this is (sampleIndex + 15) / 16: sample 0
		// gives entry 0, sample 1 gives entry 1, sample 17 gives entry 2.
		int idx = sampleIndex + (cellHeight - 1) >> 4; // divide by 16
		if (idx >= pathOffsets.length)
		{
			idx = 0;
		}
		waveWindow[cellHeight - 1] = pathOffsets[idx];
		sampleIndex++;			
	}	
	
	/**
	 * Any background or difficulty above 1, or a negative one, uses table row 2.
	 */
	private void selectTables()
	{
		switch (GameScreen.backgroundIndex)
		{
			case 0:
				patternRow = caseTable[0];
				break;
			case 1:
				patternRow = caseTable[1];
				break;
			default:
				patternRow = caseTable[2];
				break;
		}
		switch (GameScreen.difficulty)
		{
			case 0:
				pathOffsets = patternTable[0];
				bitPattern = bitTable[0];
				break;
			case 1:
				pathOffsets = patternTable[1];
				bitPattern = bitTable[1];
				break;
			default:
				pathOffsets = patternTable[2];
				bitPattern = bitTable[2];
				break;
		}
	}	

	/**
	 * distance is fixed point, and each stepWidth (160) of it moves the track one sample. Energy drops
	 * by one on every fourth sample.
	 */
	public void advance(int distance)
	{
		if (mode >= 0)
		{
		}
		// Worked example: frameDebt 0 and a distance of fromInt(400) give -400, then -240, -80 and
		// +80 after three samples, leaving 80 for the next call.
		frameDebt -= distance;
		while (frameDebt < 0)
		{
			advanceSample();
			advancePattern();
			frameDebt += stepWidth;
			// lastSampleIndex keeps the drain to once per multiple-of-four sample; once energy
			// reaches zero it is clamped and the player is deactivated.
			if (sampleIndex != lastSampleIndex)
			{
				if ((sampleIndex % 4) == 0)
				{
					lastSampleIndex = sampleIndex; 
					GameScreen.energy--;
					if (GameScreen.energy <= 0)
					{
						GameScreen.energy = 0;
						player.setActive(false);
						GameScreen.showMessage(GameScreen.PENALTY_ENERGY);
					}
				}
			}
		}
		// Sideways push from the nearest row's curvature, phaseStep (one degree in fixed-point
		// radians) times the window value, scaled by the distance moved; it is subtracted from the
		// player's x at the end.
		scrollDelta = FixedMath.multiply(waveWindow[0] * phaseStep, distance);
		int depth = frameDebt;
		int angle = 0;
		int plo = 0;
		for (int i = 0; i < 16; i++)
		{
			int scale;
			// Perspective factor 200/(depth+200): with frameDebt 0, row 0 gets 1.0 (half width
			// 264, y 200) and row 1 at depth 160 gets about 0.556 (half width 146, y 111).
			scale = FixedMath.divide(spanBase, depth + spanBase);
			halfWidths[i] = FixedMath.toInt(FixedMath.multiply(scale, radiusFixed));
			rowY[i] = FixedMath.toInt(FixedMath.multiply(scale, spanFixed));
			// The row at sample 240 carries the marker, sized from markerBar and markerHeight.
			if ((sampleIndex + i) == markerRow)
			{
				markerSize[0] = FixedMath.toInt(FixedMath.multiply(scale, 
				                                FixedMath.fromInt(markerBar)));
				markerSize[1] = FixedMath.toInt(FixedMath.multiply(scale, 
				                                FixedMath.fromInt(markerHeight)));
			}
			if (i > 0)
			{
				int dx = FixedMath.toInt(FixedMath.multiply(scale, FixedMath.multiply(FixedMath.sine(angle),stepWidth)));
				columnX[i] = columnX[i - 1] + dx;
			}
			else
			{
				// Row 0 is offset in proportion to how far frameDebt is through the current step,
				// so the curve shifts smoothly between samples instead of jumping.
				angle = FixedMath.multiply(FixedMath.divide(frameDebt, stepWidth), FixedMath.sine(phaseStep * waveWindow[i]));
				columnX[i] = FixedMath.toInt(FixedMath.multiply(scale, FixedMath.multiply(angle, frameDebt)));
			}
			// angle accumulates the curve row by row; each row's x is the previous row's x
			// plus its scaled sine.
			angle += phaseStep * waveWindow[i];
			depth += stepWidth;
		}
		player.fixedX -= scrollDelta;
	}
			
	/**
	 * Applies the effect of an object kind hit in a lane: starts the eight-particle burst above
	 * the player, then changes energy, lives, score or timers in GameScreen and shows the matching
	 * message.
	 */
	private void handleAction(int kind)
	{
		// Example: patternIndex 2 and bitIndex 5 give key 69; a second call at the same step
		// returns without doing anything.
		if (lastTick != (patternIndex << 5) + bitIndex) // power of 2: 32 = 2^5
		{
			lastTick = (patternIndex << 5) + bitIndex;
			// kind is bits 8-19 of the entry shifted down. Its 0xF00 bits are the kinds 0x100, 0x200
			// and 0x800, which always start the burst.
			if (GameScreen.autoTimer <= 0 || (kind & maskLowNibble) > 0)
			{
				effectTimer = 20;
				// The particles start 30 pixels above the player, or 54 for kind 0x80.
				int above = 30;
				if (kind == 128)
					above = 54;
				boomX[7] = boomX[6] = boomX[5] = 
				boomX[4] = boomX[3] = boomX[2] = 
				boomX[1] = boomX[0] = player.posX;
				boomY[7] = boomY[6] = boomY[5] = 
				boomY[4] = boomY[3] = boomY[2] = 
				boomY[1] = boomY[0] = player.posY - above;
				effectKind = 0;
			}
			switch (kind)
			{
				case 0x0010:
				case 0x0020:
				case 0x0040:
				case 0x0080:
					// While the auto timer runs, an obstacle only triggers applyLean(false) and
					// costs nothing.
					if (GameScreen.autoTimer > 0)
					{
						player.applyLean(false);
						return;
					}
					player.applyLean(true);
					// Kind 0x40 has no case of its own and gets mode 3 through the default branch.
					switch(kind)
					{
						case 0x0010:
							mode = 1;
							break;
						case 0x0020:
							mode = 2;
							break;
						case 0x0080:
							mode = 3;
							break;
						default:
							mode = 3;
							break;
					}					
					GameScreen.energy -= GameScreen.obstacleCost;
					if (GameScreen.energy <= 0)
					{
						GameScreen.energy = 0;
						player.setActive(false);
						GameScreen.showMessage(GameScreen.PENALTY_ENERGY); 
					}
					// A life is lost after the energy cost; at zero lives GameScreen.pendingAction
					// becomes 2, otherwise the life message shows only if energy remains.
					GameScreen.lifeCount--;
					if (GameScreen.lifeCount <= 0)
					{
						GameScreen.pendingAction = 2;
					}
					else
					{
						if (GameScreen.energy > 0)
						{
							GameScreen.showMessage(GameScreen.PENALTY_LIFE);
						}	
					}
					break;
				case 0x0100:
					effectKind = 2;
					GameScreen.score += GameScreen.lifePoints;
					// Lives are capped at 3, but the score bonus and message are given even at the
					// cap.
					if (GameScreen.lifeCount < 3)
					{
						GameScreen.lifeCount++;
					}					
					GameScreen.showMessage(GameScreen.BONUS_LIFE);
					mode = 0;
					break;
				case 0x0200:
					effectKind = 1;
					GameScreen.score += GameScreen.energyPoints;
					GameScreen.energy = 100; 
					player.setActive(true);
					GameScreen.showMessage(GameScreen.BONUS_ENERGY);
					mode = 0;
					break;
				case 0x0800:
					effectKind = 1;
					GameScreen.score += GameScreen.timePoints;
					GameScreen.roundTimer += 1000;
					GameScreen.showMessage(GameScreen.BONUS_TIME);
					mode = 0;
					break;
				// Every kind not listed above, such as 0x1 or 0x2 when one reaches here, is
				// treated as the auto pickup.
				default:
					effectKind = 1;
					GameScreen.score += GameScreen.autoPoints;
					GameScreen.autoTimer = 10000;
					GameScreen.showMessage(GameScreen.BONUS_AUTO);
					mode = 0;
					break;
			}
		}
	}
	
	/**
	 * During auto mode, when row 3 holds an object with bits 12-15 set in a lane the player
	 * overlaps, leans the player with applyLean(false); it changes no counters.
	 */
	private void checkSpecialHit(int entry, int i, int j)
	{
		int playerX = player.posX;
		int reach = 10;
		int shortReach = 8;
		boolean overhead = (entry & 0x8000) > 0;
		
		if((entry & maskMidNibble) > 0 &&
		(((maskBit1 & entry) != 0 && 
		  (playerX + shortReach > zone1Min || overhead) &&
		  playerX - reach < zone1Max) ||
		 ((maskBit2 & entry) != 0 && 
		  playerX + reach > zone2Min && playerX - reach < zone2Max) ||
		 ((maskBit3 & entry) != 0 && 
		  playerX + shortReach > zone3Min &&
		  (overhead || playerX - shortReach < zone3Max))))
		{
			player.applyLean(false);
		}
	}
	
	/**
	 * Hit test for row 1: at most one lane is handled, in order left, centre, right, and that lane
	 * bit is cleared in the returned copy so paint skips drawing it; patternRow itself is not
	 * changed.
	 */
	private int resolveBounce(int entry, int i, int j)
	{
		int playerX = player.posX;
		int reach = 10;
		int shortReach = 8;
		boolean overhead = (entry & 0x8000) > 0;
		
        // No contact when a 0x8000 object meets a sliding player, or any other object meets an
        // airborne one.
        if ((overhead && player.isSliding()) ||
            (!overhead && player.isAirborne()))
        {
            return entry;
        }

		// Example: posX 30 gives 38 > 20 and 20 < 40, a left-lane hit; an overhead object drops
		// the left bound here and the right bound for the right lane.
		if ((maskBit1 & entry) != 0 && 
		    (playerX + shortReach > zone1Min || overhead) &&
			playerX - reach < zone1Max)
		{
			handleAction((entry & 0xFFF00) >> 8);
			entry ^= maskBit1;
		}
		else if ((maskBit2 & entry) != 0 && 
		         playerX + reach > zone2Min && playerX - reach < zone2Max)
		{
			handleAction((entry & 0xFFF00) >> 8);
			entry ^= maskBit2;
		}
		else if ((maskBit3 & entry) != 0 && 
		         playerX + shortReach > zone3Min &&
	     		 (overhead || playerX - shortReach < zone3Max))
		{
			handleAction((entry & 0xFFF00) >> 8);
			entry ^= maskBit3;
		}
		return entry;
	}		

	/**
	 * Draws far to near so nearer rows overdraw farther ones; the clip rectangles and offsets
	 * assume a 176×208 screen with the road in its lower part.
	 */
	public void paint(Graphics g, int xo, int yo)
	{
		int          xi;
		int          yi;
		int          cx1;
		int          cx2;
		
		// yi is one row above the track top, and the road's centre x is fixed at 88.
		yi = top - cellHeight;
		int OFFSET_X = 88;
		xi = OFFSET_X;
		g.setClip(0, 0, 176, 208);
		int shade = 0xff1c1c1c;
		// One sample before the gate reaches row 1, mode becomes 10 and a blank bonus message is
		// shown.
		if (sampleIndex + 1 == markerRow)
		{
			mode = 10;
			GameScreen.showMessage(GameScreen.BONUS_BLANK);
		}
		for (int i = 15; i > 1; i--)
		{				
            if ((sampleIndex + i) != markerRow)
            {               
		        // Each non-gate band is a step lighter than the farther one before it; the gate
		        // row is painted white.
		        shade += 0x00080808;
		        g.setColor(shade);
            }
            else
            {
                g.setColor(0x00ffffff);
            }
			
			g.setClip(0, 132, 176, 76);
			cx1 = columnX[i];
			// Each band spans from row i up to row i-1 and is centred on the row's curved x.
			g.fillRect(xi + cx1 - halfWidths[i], yi + rowY[i], halfWidths[i] << 1, rowY[i - 1] - rowY[i]);
			
			g.setClip(0, 0, 176, 208);
			
			if ((sampleIndex + i) == markerRow)
			{
				int oldColor = g.getColor();
				cx1 = columnX[i];
				cx2 = columnX[i];
				hitX[0] = xi + cx1 - halfWidths[i];
				hitX[1] = xi + cx2 + halfWidths[i];
				hitY[0] = yi + rowY[i];
				hitY[1] = yi + rowY[i] - markerSize[1];
				g.setColor(0x00ff0000);
				Image post = markerImages[15 - i];
				drawImageMirrored(g, post, hitX[0], hitY[1], Graphics.TOP | Graphics.RIGHT, 0x2000);
				g.drawImage(post, hitX[1], hitY[1], Graphics.TOP | Graphics.LEFT);
				// The red bar is markerSize[0] × 2 pixels tall and spans the gate width; the post
				// images are indexed 15 - i, so they need 14 entries.
				g.fillRect(hitX[0], hitY[1], hitX[1] - hitX[0], markerSize[0] << 1);
				Image sign;
				// A finish sign replaces the checkpoint sign when the lap count equals the bonus
				// level.
				if (GameScreen.lapCount == GameScreen.bonusLevel)
				{
					sign = finishImages[15 - i];
				}
				else
				{
					sign = checkImages[15 - i];
				}
				g.drawImage(sign, xi + columnX[i], hitY[1] + markerSize[0], Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(oldColor);
			}
		}
		// fill window on the bottom side
		int bottom;
		bottom = 190;
		// Fills the bottom strip with whatever colour the band loop left set.
		g.fillRect(0, bottom, 176, 18);
		
		g.setClip(0,0,176,208);
	
		for (int i = 15; i > 0; i--)
		{
			// Rows 14 and 15 get no edge posts; frameIndex 0-12 plus 13 reaches trackImages[25].
			int frameIndex = 13 - i;
			
			if (frameIndex >= 0)
			{
				int xp = xi + columnX[i] - halfWidths[i];
				int cx = xi + columnX[i] + halfWidths[i];
						
				int y = yi + rowY[i];
				// Midpoint between rows i-1 and i, where the second, in-between post is drawn.
				int dy = yi + (rowY[i - 1] + rowY[i] >> 1);
				
				g.drawImage(trackImages[frameIndex], xp, y, Graphics.HCENTER | Graphics.TOP);
				
				xp = xi + ((columnX[i - 1] - halfWidths[i - 1] 
				            + columnX[i] - halfWidths[i]) >> 1);					
				// Worked example: row 1 gives frameIndex 12, so the in-between post uses
				// trackImages[25].
				g.drawImage(trackImages[frameIndex + 13], xp, dy, Graphics.HCENTER | Graphics.TOP);
				
				g.drawImage(trackImages[frameIndex], cx, y, Graphics.HCENTER | Graphics.TOP);
				
				cx = xi + ((columnX[i - 1] + halfWidths[i - 1] 
				            + columnX[i] + halfWidths[i]) >> 1);				
				g.drawImage(trackImages[frameIndex + 13], cx, dy, Graphics.HCENTER | Graphics.TOP);
			}
		}
		
		// count the occupied rows among the 14 visible ones
		int upperIndex = 0; 
		// The count tells the farthest occupied row which patternRow entry it takes; each nearer
		// occupied row takes one less.
		for (int i = 0; i < cellSize - 2; i++)
		{
			if ((flags & (0x80000000 >>> i)) != 0)
			{
				upperIndex++; 
			}
		}
		
		// paint the objects on the occupied rows
		for (int i = cellSize - 3; i >= 0; i--)
		{
			if ((flags & (0x80000000 >>> i)) != 0)
			{				
				int xp = xi + columnX[i] - halfWidths[i];
				int cx = xi + columnX[i] + halfWidths[i];						
				int y = yi + rowY[i];
				int frameIndex = 13 - i;
				int entry;
				// Example: with patternOffset 33 and three occupied rows in a 34-entry row, the
				// farthest row reads entry (33+3) % 34 = 2.
				if ((patternOffset + upperIndex) >= patternRow.length)
				{
					entry = patternRow[(patternOffset + upperIndex) % patternRow.length];
				}
				else
				{
					entry = patternRow[patternOffset + upperIndex];
				}
				upperIndex--;			
				// (cellSize - 1) / 4 is 3 by integer division, so the auto-mode check runs on row
				// 3 only.
				if (GameScreen.autoTimer > 0 && i == (cellSize - 1) / 4 &&
				    (entry & maskMidNibble) > 0)
				{
					checkSpecialHit(entry, xp, cx);
				}
				// Row 0 is never drawn; only row 1 is tested for hits, and only for objects with
				// bits 12-19 set.
				if (i < 2)
				{
					if (i < 1)
					{
						continue;
					} 
					if ((entry & (maskMidNibble | maskHighNibble)) != 0)
					{
						entry = resolveBounce(entry, xp, cx);
					}
				}
				Image sprite;
				switch ((entry & 0xFFF00) >> 8)
				{
				case 0x1:
					// Sprite arrays are indexed frameIndex / 2, so rows 1–13 map to indexes 6 down
					// to 0.
					sprite= treeImages[frameIndex >> 1];
					break;
				case 0x2:
					sprite = turnImages[frameIndex >> 1];
					break;
				case 0x10:
					sprite = bam1Images[frameIndex >> 1];
					break;
				case 0x20:
					sprite = bam2Images[frameIndex >> 1];
					break;	
				case 0x40:
					sprite = bam3Images[frameIndex >> 1];
					break;
				case 0x80:
					sprite = bam4Images[frameIndex >> 1];
					break;
				case 0x100:
					sprite = lifeImages[frameIndex >> 1];
					break;
				case 0x200:
					sprite = energyImages[frameIndex >> 1];
					break;
				case 0x800:
					sprite = clockImages[frameIndex >> 1];
					break;
				default:
					sprite = autoImages[frameIndex >> 1];
					break;
				}
				// Each set lane bit draws the same sprite again, at quarter positions across the
				// road or at its edges.
				if ((entry & maskBit0) != 0)
				{
					g.drawImage(sprite, xp - 
					            (halfWidths[i] >> 1), y, Graphics.HCENTER | Graphics.BOTTOM);
				}
				if ((entry & maskBit1) != 0)
				{
					// Overhead objects in the two inner lanes are anchored at the road edge, and
					// the right one is mirrored.
					if ((entry & 0x8000) != 0)
					{
						g.drawImage(sprite, xp - 
				                (halfWidths[i] >> 3), y, Graphics.LEFT | Graphics.BOTTOM);
					}
					else 
					{
						g.drawImage(sprite, xp + 
					                (halfWidths[i] >> 1), y, Graphics.HCENTER | Graphics.BOTTOM);
					}
				}
				if ((entry & maskBit2) != 0)
				{
					g.drawImage(sprite, xi + columnX[i], y, Graphics.HCENTER | Graphics.BOTTOM);
				}
				if ((entry & maskBit3) != 0)
				{
					if ((entry & 0x8000) != 0)
					{
						drawImageMirrored(g, sprite, cx + 
					                      (halfWidths[i] >> 3), y, 
					                      Graphics.RIGHT | Graphics.BOTTOM, 0x2000);
					}
					else
					{
						g.drawImage(sprite, cx - (halfWidths[i] >> 1), y, Graphics.HCENTER | Graphics.BOTTOM);
					}
				}
				if ((entry & 0x10) != 0)
				{
					// In the far-right lane, an entry with bit 9 set is drawn mirrored.
					if ((entry & 0x200) != 0)
					{
						drawImageMirrored(g, sprite, cx + 
						                 (halfWidths[i] >> 1), y, 
						                 Graphics.HCENTER | Graphics.BOTTOM, 0x2000);
					}
					else
					{
						g.drawImage(sprite, cx + 
						            (halfWidths[i] >> 1), y, Graphics.HCENTER | Graphics.BOTTOM);
					}
				}
			}	
		}
		// For 20 paints after a hit the eight particles move outward on a compass pattern, up to 5
		// pixels per frame, using boomImages[effectKind].
		if (effectTimer > 0)
		{
			int dcx[] = {0, 3, 5, 3, 0, -3, -5, -3};
			int dcy[] = {-5, -3, 0, 3, 5, 3, 0, -3};							
			for (int i = 0; i < boomX.length; i++)
			{
				g.drawImage(boomImages[effectKind], boomX[i], boomY[i], Graphics.HCENTER | Graphics.VCENTER);
				boomX[i] += dcx[i];
				boomY[i] += dcy[i];					
			}
			effectTimer--;
		}
	} 
	
	/**
	 * Drops references to the player and all images; the board must not be advanced or painted
	 * afterward.
	 */
	public void release()
	{			
		player = null;
		trackImages = null;
		treeImages = null;
		turnImages = null;
		bam1Images = null;
		bam2Images = null;
		bam3Images = null;
		bam4Images = null;
		markerImages = null;
		finishImages = null;
		checkImages = null;
		lifeImages = null;
		energyImages = null;
		autoImages = null;
		clockImages = null;
		boomImages = null;		
	}	
	/**
	 * Only mirror 0x2000 flips horizontally, drawing with alpha at the point that anchor a names
	 * (right or centre, bottom); drawRGB failures are swallowed. A w*h buffer is allocated on each
	 * call.
	 */
	public static void drawImageMirrored(Graphics g, Image img, int x, int y,
	                                     int a, int mirror)
	{
		int w = img.getWidth();
		int h = img.getHeight();
		int[] pixels = new int[w * h];
		int tmpPixel = 0;
		switch(mirror)
		{
			case 0x2000:
				img.getRGB(pixels, 0, w, 0, 0, w, h);
				for (int i = 0; i < h; i++)
				{
					// Swaps columns j and w-1-j in each row; the middle column of an odd width
					// stays in place.
					for (int j = 0; j < w / 2; j++)
					{
						tmpPixel = pixels[(i * w) + j];
						pixels[(i * w) + j] = pixels[(i * w) + (w - j - 1)];
						pixels[(i * w) + (w - j - 1)] = tmpPixel;
					}
				}
				// drawRGB takes a top-left corner, so the anchor point is converted: left by w for
				// RIGHT, by w/2 for HCENTER, and up by h for BOTTOM.
				if ((a & Graphics.RIGHT) != 0)
					x -= w;
				else if ((a & Graphics.HCENTER) != 0)
					x -= w / 2;
				if ((a & Graphics.BOTTOM) != 0)
					y -= h;
				try {
			        g.drawRGB(pixels, 0, w, x, y, w, h, true);
				} catch (Exception e){}
				break;
			default:
				g.drawImage(img, x, y, a);
				break;	
		}	
	}	
	
}
