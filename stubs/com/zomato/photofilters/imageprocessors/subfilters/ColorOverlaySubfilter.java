// Replacement for the photofilters library's ColorOverlaySubfilter, written for this project: adds
// depth * red/green/blue to the channels of every pixel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubfilter extends PixelSubfilter {
    private final float addRed;
    private final float addGreen;
    private final float addBlue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        addRed = depth * red;
        addGreen = depth * green;
        addBlue = depth * blue;
    }

    @Override
    int filter(int r, int g, int b, int x, int y, int w, int h) {
        return rgb(r + addRed, g + addGreen, b + addBlue);
    }
}
