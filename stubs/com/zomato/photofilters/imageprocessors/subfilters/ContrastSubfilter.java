// Replacement for the photofilters library's ContrastSubfilter, written for this project: stretches
// every channel around the middle grey: (c - 128) * contrast + 128.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubfilter extends PixelSubfilter {
    private final float contrast;

    public ContrastSubfilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int filter(int r, int g, int b, int x, int y, int w, int h) {
        return rgb((r - 128) * contrast + 128, (g - 128) * contrast + 128, (b - 128) * contrast + 128);
    }
}
