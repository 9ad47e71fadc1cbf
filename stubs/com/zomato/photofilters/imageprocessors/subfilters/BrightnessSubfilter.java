// Replacement for the photofilters library's BrightnessSubfilter, written for this project: adds the
// given amount to every channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubfilter extends PixelSubfilter {
    private final int brightness;

    public BrightnessSubfilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    int filter(int r, int g, int b, int x, int y, int w, int h) {
        return rgb(r + brightness, g + brightness, b + brightness);
    }
}
