// Replacement for the photofilters library's VignetteSubfilter, written for this project: darkens the
// picture radially, from no change at the centre to a factor of 1 - alpha/255 at the corners.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

public class VignetteSubfilter extends PixelSubfilter {
    private final int alpha;

    /**
     * Context is ignored here; the library loads its vignette image with it.
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    int filter(int r, int g, int b, int x, int y, int w, int h) {
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        // The squared relative distance makes the darkening grow smoothly towards the edges.
        float d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / Math.max(cx * cx + cy * cy, 1f);
        float f = 1f - alpha / 255f * d2;
        return rgb(r * f, g * f, b * f);
    }
}
