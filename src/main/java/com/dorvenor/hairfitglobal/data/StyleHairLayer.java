/*
 * Root of a hairstyle's layer tree: front and back views, plus a list of item sub-layers that each
 * have their own front and back. StyleHair.getStyleImage reads only the top-level front.
 */
package com.dorvenor.hairfitglobal.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StyleHairLayer {

    @SerializedName("back")
    private StyleHairBack back;

    @SerializedName("front")
    private StyleHairFront front;

    @SerializedName("items")
    private List<StyleHairItem> items;

    public StyleHairBack getBack() {
        return back;
    }

    public StyleHairFront getFront() {
        return front;
    }

    public List<StyleHairItem> getItems() {
        return items;
    }
}
