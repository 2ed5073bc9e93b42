/*
 * Front view of a model: the feature regions searched by StyleModel's feature getters, plus a
 * separate images list, each null if absent from JSON.
 */
package com.dorvenor.hairfitglobal.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StyleModelFront {

    @SerializedName("features")
    private List<StyleModelFeature> features;

    @SerializedName("images")
    private List<StyleImage> images;

    public List<StyleModelFeature> getFeatures() {
        return features;
    }

    public List<StyleImage> getImages() {
        return images;
    }
}
