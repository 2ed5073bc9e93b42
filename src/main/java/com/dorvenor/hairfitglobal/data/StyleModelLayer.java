/*
 * Holds a model's front view, the path StyleModel follows to reach its features.
 */
package com.dorvenor.hairfitglobal.data;

import com.google.gson.annotations.SerializedName;

public class StyleModelLayer {

    @SerializedName("front")
    private StyleModelFront front;

    public StyleModelFront getFront() {
        return front;
    }
}
