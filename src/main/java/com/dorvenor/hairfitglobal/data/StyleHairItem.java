/*
 * One entry of StyleHairLayer's items list, with its own back and front views read from the JSON
 * keys of those names.
 */
package com.dorvenor.hairfitglobal.data;

import com.google.gson.annotations.SerializedName;

public class StyleHairItem {

    @SerializedName("back")
    private StyleHairBack back;

    @SerializedName("front")
    private StyleHairFront front;

    public StyleHairBack getBack() {
        return back;
    }

    public StyleHairFront getFront() {
        return front;
    }
}
