/*
 * One image in a hair view: its URL, a type string that StyleHair.getStyleImage matches
 * case-insensitively, and an operation string, all taken from JSON.
 */
package com.dorvenor.hairfitglobal.data;

import com.google.gson.annotations.SerializedName;

public class StyleImage {

    @SerializedName("url")
    private String url;

    @SerializedName("type")
    private String type;

    @SerializedName("operation")
    private String operation;

    public String getOperation() {
        return operation;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
