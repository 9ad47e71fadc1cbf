// Part of the replacement for the photofilters library, written for this project: the per-pixel loop
// that its subfilters share, in plain Java on a mutable ARGB_8888 copy, alpha kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubfilter implements SubFilter {

    /** The new colour of the pixel (r, g, b) at (x, y) of a w x h picture, made with rgb(). */
    abstract int filter(int r, int g, int b, int x, int y, int w, int h);

    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap out = inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | filter((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, i % w, i / w, w, h);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    static int rgb(float r, float g, float b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
