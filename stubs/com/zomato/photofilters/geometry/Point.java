// Replacement for the photofilters library's Point, written for this project: a knot of a tone curve.
package com.zomato.photofilters.geometry;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
