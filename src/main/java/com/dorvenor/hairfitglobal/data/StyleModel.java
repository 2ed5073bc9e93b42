/*
 * Gson model of a model photo with its metadata strings, gender and a layer tree (layer, then
 * front, then features). getBodyFeature and getFaceFeature return the first feature of type BODY
 * or FACE. Three local files, model.jpg, model_body.jpg and model_face.jpg, share the model
 * directory for idx. Each existence check queries the file system on every call and never
 * downloads anything.
 */
package com.dorvenor.hairfitglobal.data;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import common.LogTags;

import util.CaptureHelper;

public class StyleModel {

    @SerializedName("idx")
    private int idx;

    @SerializedName("name")
    private String name;

    @SerializedName("imgUrl")
    private String img_url;

    @SerializedName("toneType")
    private String tone_type;

    @SerializedName("clothingYn")
    private String clothing_yn;

    @SerializedName("faceType")
    private String face_type;

    @SerializedName("userYn")
    private String user_yn;

    @SerializedName("blockYn")
    private String block_yn;

    @SerializedName("gender")
    private String gender;

    /**
     * Anything but an exact "M" counts as female, including "m", an empty string and a null or
     * missing gender.
     */
    public boolean isFemale() {
        return !TextUtils.equals(gender, "M");
    }

    @SerializedName("layer")
    private StyleModelLayer layer;

    public int getIdx() {
        return idx;
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getToneType() {
        return tone_type;
    }

    public String getClothingYn() {
        return clothing_yn;
    }

    public String getFaceType() {
        return face_type;
    }

    public String getUserYn() {
        return user_yn;
    }

    public String getBlockYn() {
        return block_yn;
    }

    public String getGender() {
        return gender;
    }

    /**
     * All three local paths come from the model directory for idx and differ only in file name.
     */
    public String getLocalImagePath() {
        return CaptureHelper.CapturePaths.getModelDirectory(LogTags.ROOT_PATH, getIdx()) + "model.jpg";
    }

    public boolean isExistLocalImageFile() {
        return new File(getLocalImagePath()).exists();
    }

    public String getLocalBodyImagePath() {
        return CaptureHelper.CapturePaths.getModelDirectory(LogTags.ROOT_PATH, getIdx()) + "model_body.jpg";
    }

    public boolean isExistLocalBodyImageFile() {
        return new File(getLocalBodyImagePath()).exists();
    }

    public String getLocalFaceImagePath() {
        return CaptureHelper.CapturePaths.getModelDirectory(LogTags.ROOT_PATH, getIdx()) + "model_face.jpg";
    }

    public boolean isExistLocalFaceImageFile() {
        return new File(getLocalFaceImagePath()).exists();
    }

    /**
     * Walks layer.front.features and returns the first feature whose type is exactly "BODY". A
     * null layer, front or list is caught and gives null, as when no BODY feature exists.
     */
    public StyleModelFeature getBodyFeature() {
        try {
            List<StyleModelFeature> styleModelFeatureList = getLayer().getFront().getFeatures();

            for (StyleModelFeature styleModelFeature : styleModelFeatureList) {
                if(styleModelFeature.isTypeBody()) {
                    return styleModelFeature;
                }
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Same walk as getBodyFeature but for "FACE"; if several FACE features exist, the first one in
     * list order is returned.
     */
    public StyleModelFeature getFaceFeature() {
        try {
            List<StyleModelFeature> styleModelFeatureList = getLayer().getFront().getFeatures();

            for (StyleModelFeature styleModelFeature : styleModelFeatureList) {
                if(styleModelFeature.isTypeFace()) {
                    return styleModelFeature;
                }
            }
        } catch (Exception e) {}
        return null;
    }

    public StyleModelLayer getLayer() {
        return layer;
    }
}
