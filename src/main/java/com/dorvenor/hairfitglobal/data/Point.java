/*
 * Integer x/y coordinate read from JSON and used in the point lists of hair views and model
 * features.
 */
package com.dorvenor.hairfitglobal.data;

import com.google.gson.annotations.SerializedName;

public class Point {

    @SerializedName("x")
    private int x;
    @SerializedName("y")
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
