// Replacement for the photofilters library's SaturationSubfilter, written for this project: moves each
// channel away from (or towards) the pixel's luminance by the given factor.
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubfilter extends PixelSubfilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    int filter(int r, int g, int b, int x, int y, int w, int h) {
        float lum = 0.299f * r + 0.587f * g + 0.114f * b;
        return rgb(lum + (r - lum) * level, lum + (g - lum) * level, lum + (b - lum) * level);
    }
}
