/*
 * Draws a three-layer, horizontally scrolling backdrop over a sky fill, with colored strips below
 * it. The constructor picks colors by mode and derives the sky height from the first image. scroll
 * moves the fixed-point offsets, and paint reads them to tile each layer across the width. After
 * release, paint can no longer be called.
 */
package branora.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ParallaxBackground {

    /**
     * Base y for the whole scene: the third layer's bottom edge and the top of the strips. The
     * other two layers sit 2 and 18 pixels above it, at 130 and 114.
     */
    private final int bandHeight = 132;

    Image[] layers;

    private final int firstLayerIndex = 0;
    private final int secondLayerIndex = 1;
    private final int thirdLayerIndex = 2;

    /**
     * Fixed-point offsets that grow without bound; paint wraps them by each layer's width.
     */
    private int offset0;
    private int offset1;
    private int offset2;

    // Fixed-point scroll factors for each layer: 1/6, 1/3 and 1/2
    private final int speed0 = FixedMath.divide(FixedMath.fromInt(1), FixedMath.fromInt(6));
    private final int speed1 = FixedMath.divide(FixedMath.fromInt(1), FixedMath.fromInt(3));
    private final int speed2 = FixedMath.divide(FixedMath.fromInt(1), FixedMath.fromInt(2));

    private int width;

    private int midLayerY   = bandHeight - 2;
    private int topLayerY   = midLayerY - 16;

    private int backgroundColor = 0xFFFFFFFF;
    private int lineColor       = 0xFFFFFFFF;
    private int bandColor       = 0x000000;

    public int skyHeight;

    ParallaxBackground(Image[] layers, int width, byte mode) {
        this.layers = layers;

        this.width = width;

        // Any mode outside 0 to 5 keeps the field defaults.
        switch (mode) {
            case 0:
                backgroundColor = 0x2C4DAA;
                lineColor       = 0xFF663300;
                bandColor       = 0x111111;
                break;

            case 1:
                backgroundColor = 0x1898FB;
                lineColor       = 0xFFF4E7A8;
                bandColor       = 0x120E06;
                break;

            case 2:
                backgroundColor = 0xFF3363F0;
                lineColor       = 0xFF2B5412;
                bandColor       = 0x020702;
                break;

            case 3:
                backgroundColor = 0xFF3363F0;
                lineColor       = 0xFF2B5412;
                bandColor       = 0x020702;
                break;

            case 4:
                backgroundColor = 0xA0BFF6;
                lineColor       = 0xFFD8F8F8;
                bandColor       = 0x020702;
                break;

            case 5:
                backgroundColor = 0xFFA8C0D0;
                lineColor       = 0xFFBB8502;
                bandColor       = 0x020702;
                break;

            default:
                break;
        }

        // layers needs at least three images. A first image 40 pixels tall gives a sky height of
        // 92.
        skyHeight = bandHeight - layers[firstLayerIndex].getHeight();
    }

    public void scroll(int dx) {
        // A positive dx lowers each offset, so the layers move left, with the third layer moving
        // fastest.
        offset0 -= FixedMath.multiply(speed0, dx);
        offset1 -= FixedMath.multiply(speed1, dx);
        offset2 -= FixedMath.multiply(speed2, dx);
    }

    public void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, skyHeight);

        int layerWidth0 = layers[firstLayerIndex].getWidth();
        // Java's % keeps the dividend's sign, so the result lies strictly between minus and plus
        // the width. A positive result is shifted left so the first tile starts at or before 0.
        // With width 100, offset 30 gives -70 and offset -130 gives -30.
        int x0 = (FixedMath.toInt(offset0) % layerWidth0);
        if (x0 > 0) x0 -= layerWidth0;

        // Repeats the tile until the screen width is covered.
        while (x0 < width) {
            // With the BOTTOM anchor, the y value is the image's bottom edge.
            g.drawImage(layers[firstLayerIndex], x0, topLayerY, Graphics.BOTTOM | Graphics.LEFT);
            x0 += layerWidth0;
        }

        int layerWidth1 = layers[secondLayerIndex].getWidth();
        int x1 = (FixedMath.toInt(offset1) % layerWidth1);
        if (x1 > 0) x1 -= layerWidth1;

        while (x1 < width) {
            g.drawImage(layers[secondLayerIndex], x1, midLayerY, Graphics.BOTTOM | Graphics.LEFT);
            x1 += layerWidth1;
        }

        int layerWidth2 = layers[thirdLayerIndex].getWidth();
        int x2 = (FixedMath.toInt(offset2) % layerWidth2);
        if (x2 > 0) x2 -= layerWidth2;

        while (x2 < width) {
            g.drawImage(layers[thirdLayerIndex], x2, bandHeight, Graphics.BOTTOM | Graphics.LEFT);
            x2 += layerWidth2;
        }

        // Below the layers come a 1-pixel line, a 2-pixel band and a 73-pixel block in the line
        // color.
        int lineYTop = bandHeight;
        g.setColor(lineColor);
        g.fillRect(0, lineYTop, width, 1);

        int bandThickness = 2;
        g.setColor(bandColor);
        g.fillRect(0, lineYTop + 1, width, bandThickness);

        g.setColor(lineColor);
        g.fillRect(0, lineYTop + bandThickness + 1, width, 73);

    }

    public void release() {
        // After this, paint would fail on the null array.
        layers = null;
    }
}
