/*
 * Gson model of a hairstyle with its layer tree (layer, then front, then images). It also holds
 * local state: two selection flags and an optional CelebHairstyle whose index and image replace
 * this style's. Local file paths are built from the CaptureHelper hair directory for idx. The
 * existence checks query the file system on every call.
 */
package com.dorvenor.hairfitglobal.data;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import common.LogTags;

import util.CaptureHelper;

public class StyleHair {

    @SerializedName("idx")
    private int idx;

    @SerializedName("name")
    private String name;

    @SerializedName("imgUrl")
    private String img_url;

    @SerializedName("gender")
    private String gender;

    @SerializedName("styleMenu")
    private String style_menu;

    @SerializedName("styleType")
    private String style_type;

    @SerializedName("regTime")
    private String reg_time;

    @SerializedName("hairLength")
    private String hair_length;

    @SerializedName("layer")
    private StyleHairLayer layer;

    @SerializedName("color_yn")
    private String color_yn;

    boolean isSelected = false;
    boolean isFiled = false;

    CelebHairstyle celebHairstyle;

    public StyleHair() {}

    public StyleHair(int idx) {
        this.idx = idx;
    }

    /**
     * The path depends on idx. Call it after setIdx or setCelebHairstyle, because either one
     * changes the directory.
     */
    public String getLocalStyleHairImagePath(String fileName) {
        return CaptureHelper.CapturePaths.getHairDirectory(LogTags.ROOT_PATH, getIdx()) + fileName;
    }

    public boolean isExistLocalStyleHairImageFile(String fileName) {
        return new File(getLocalStyleHairImagePath(fileName)).exists();
    }

    public int getIdx() {
        return idx;
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getStyleMenu() {
        return style_menu;
    }

    public String getStyleType() {
        return style_type;
    }

    public String getHairLength() {
        return hair_length;
    }

    /**
     * Same directory as getLocalStyleHairImagePath, with the fixed name style_thumb.png.
     */
    public String getLocalImagePath() {
        return CaptureHelper.CapturePaths.getHairDirectory(LogTags.ROOT_PATH, getIdx()) + "style_thumb.png";
    }

    public boolean isExistLocalImageFile() {
        return new File(getLocalImagePath()).exists();
    }

    public StyleHairLayer getLayer() {
        return layer;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isFiled() {
        return isFiled;
    }

    public void setFiled(boolean filed) {
        isFiled = filed;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Walks layer.front.images and returns the first image whose type matches case-insensitively,
     * so "front" matches "FRONT". A null anywhere on that path is caught and gives null, as when
     * nothing matches. This includes a missing layer, front or list, or an image with a null type.
     */
    public StyleImage getStyleImage(String type)  {
        try {
            List<StyleImage> styleImageList = getLayer().getFront().getImages();

            for(StyleImage styleImage : styleImageList) {
                if(styleImage.getType().equalsIgnoreCase(type)) {
                    return styleImage;
                }
            }
        } catch (Exception e) {}
        return null;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * Only an exact "Y" counts; "y", "N" and null give false.
     */
    public boolean isColor() {
        return TextUtils.equals(color_yn, "Y");
    }

    public String getGender() {
        return gender;
    }

    public String getRegTime() {
        return reg_time;
    }

    public CelebHairstyle getCelebHairstyle() {
        return celebHairstyle;
    }

    /**
     * celebHairstyle must not be null; the field is assigned first and the getter calls then
     * throw. After this call, idx and the local paths follow the celebrity's hairstyleIdx.
     */
    public void setCelebHairstyle(CelebHairstyle celebHairstyle) {
        this.celebHairstyle = celebHairstyle;
        this.idx = celebHairstyle.getHairstyleIdx();
        this.img_url = celebHairstyle.getImage();
    }
}
