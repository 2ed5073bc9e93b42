/*
 * Front view of a hair layer: the images that StyleHair.getStyleImage searches by type, and a
 * point list, both read from JSON.
 */
package com.dorvenor.hairfitglobal.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StyleHairFront {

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
