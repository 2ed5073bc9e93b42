/*
 * One feature region of a model's front view from JSON: image URL, type, operation, style and
 * outline points. isTypeBody and isTypeFace let StyleModel pick regions.
 */
package com.dorvenor.hairfitglobal.data;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StyleModelFeature {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    @SerializedName("operation")
    private String operation;

    public String getOperation() {
        return operation;
    }

    /**
     * Case-sensitive exact match, so "body" or a null type gives false.
     */
    public boolean isTypeBody() {
        return TextUtils.equals(type, "BODY");
    }

    public boolean isTypeFace() {
        return TextUtils.equals(type, "FACE");
    }

    @SerializedName("points")
    private List<Point> points;

    public List<Point> getPoints() {
        return points;
    }

    @SerializedName("style")
    private String style;

    public String getStyle() {
        return style;
    }

}
