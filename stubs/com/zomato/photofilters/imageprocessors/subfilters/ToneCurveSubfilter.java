// Replacement for the photofilters library's ToneCurveSubfilter, written for this project: maps the
// channels through 256-entry tables built by joining the knots with straight lines.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;

public class ToneCurveSubfilter extends PixelSubfilter {
    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    /**
     * Knots are joined by straight lines here, whereas the library fits a smooth spline curve
     * through them.
     */
    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = buildCurve(rgbKnots);
        redCurve = buildCurve(redKnots);
        greenCurve = buildCurve(greenKnots);
        blueCurve = buildCurve(blueKnots);
    }

    @Override
    int filter(int r, int g, int b, int x, int y, int w, int h) {
        if (rgbCurve != null) {
            r = rgbCurve[r];
            g = rgbCurve[g];
            b = rgbCurve[b];
        }
        if (redCurve != null) {
            r = redCurve[r];
        }
        if (greenCurve != null) {
            g = greenCurve[g];
        }
        if (blueCurve != null) {
            b = blueCurve[b];
        }
        return rgb(r, g, b);
    }

    /** Knots are taken in order of x; values before the first and after the last knot are held flat. */
    private static int[] buildCurve(Point[] knots) {
        if (knots == null || knots.length == 0) {
            return null;
        }
        int[] curve = new int[256];
        int k = 0;
        for (int x = 0; x < 256; x++) {
            while (k < knots.length - 1 && knots[k + 1].x < x) {
                k++;
            }
            float y;
            if (x <= knots[0].x) {
                y = knots[0].y;
            } else if (k == knots.length - 1) {
                y = knots[k].y;
            } else {
                Point a = knots[k];
                Point b = knots[k + 1];
                y = b.x == a.x ? b.y : a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
            }
            curve[x] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return curve;
    }
}
