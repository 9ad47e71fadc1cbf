// Replacement for the photofilters library's Filter, written for this project: runs its subfilters
// one after another in plain Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap image = inputImage;
        for (SubFilter subFilter : subFilters) {
            image = subFilter.process(image);
        }
        return image;
    }
}
