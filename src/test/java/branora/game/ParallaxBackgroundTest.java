/*
 * Paints a ParallaxBackground of three single-colour layers onto a 176 by 208 image. It checks
 * that each layer's row is filled edge to edge, and that the sky and the band below are their
 * fixed colours.
 */
package branora.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The three background layers tile the width without gaps, whichever way they scroll. */
public class ParallaxBackgroundTest {
	private static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF};
	private static final int[] HEIGHTS = {20, 16, 10};
	// a row that only layer 0, 1 or 2 covers: the layers end at rows 114, 130 and 132
	private static final int[] ROWS = {110, 116, 131};

	/**
	 * Each layer is one opaque colour, so any gap or misplaced tile shows up as a wrong pixel.
	 */
	private static Image layer(int i) {
		Image image = Image.createImage(50, HEIGHTS[i]);
		Graphics g = image.getGraphics();
		g.setColor(COLOURS[i]);
		g.fillRect(0, 0, 50, HEIGHTS[i]);
		return image;
	}

	/**
	 * getRGB reads one whole row of pixels, and the mask drops the alpha byte before comparing.
	 */
	private static void expectTiled(ParallaxBackground background) {
		Image screen = Image.createImage(176, 208);
		background.paint(screen.getGraphics());
		int[] row = new int[176];
		for (int i = 0; i < 3; i++) {
			screen.getRGB(row, 0, 176, 0, ROWS[i], 176, 1);
			for (int x = 0; x < 176; x++)
				assertEquals("layer " + i + " at x " + x, COLOURS[i], row[x] & 0xFFFFFF);
		}
		screen.getRGB(row, 0, 176, 0, 50, 176, 1);
		assertEquals("sky", 0x2C4DAA, row[175] & 0xFFFFFF);
		screen.getRGB(row, 0, 176, 0, 133, 176, 1);
		assertEquals("band below the line", 0x111111, row[0] & 0xFFFFFF);
	}

	@Test
	public void layersCoverTheWidthScrollingEitherWay() {
		Phone.start();
		// skyHeight is 132 less the first layer's height of 20, which is 112.
		ParallaxBackground background = new ParallaxBackground(new Image[] {layer(0), layer(1), layer(2)}, 176, (byte) 0);
		assertEquals(132 - 20, background.skyHeight);
		expectTiled(background);
		// 37 is not a multiple of the 50-pixel tile, so tiles start mid-image. The -250 that
		// follows leaves a net offset of -213, which checks scrolling back past the start.
		background.scroll(FixedMath.fromInt(37));
		expectTiled(background);
		background.scroll(FixedMath.fromInt(-250));
		expectTiled(background);
	}
}
