/*
 * Back view of a hair layer from JSON: overlay images and a point list, each null when its key is
 * missing.
 */
package com.dorvenor.hairfitglobal.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StyleHairBack {

    @SerializedName("images")
    private List<StyleImage> images;

    @SerializedName("points")
    private List<Point> points;

    public List<StyleImage> getImages() {
        return images;
    }

    public List<Point> getPoints() {
        return points;
    }
}
