/*
 * Gson model of a catalog entry: an index, a thumbnail image string and the StyleHair list it
 * groups.
 */
package com.dorvenor.hairfitglobal.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Catalog {

    @SerializedName("idx")
    private int idx;

    @SerializedName("thumbnailImage")
    private String thumbnailImage;

    @SerializedName("hairList")
    private List<StyleHair> hairList;

    /**
     * Null when the JSON has no hairList key.
     */
    public List<StyleHair> getHairList() {
        return hairList;
    }

    public int getIdx() {
        return idx;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }
}
