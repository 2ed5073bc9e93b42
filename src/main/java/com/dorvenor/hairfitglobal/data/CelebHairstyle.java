/*
 * Holds one celebrity hairstyle entry, which can be filled from JSON by Gson, from a key-value map
 * by fromMap, or from a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order. isSaved is written and read only on API 29 and above, where Parcel's boolean methods
 * exist. Below API 29 it comes back false after a round trip. StyleHair.setCelebHairstyle copies
 * hairstyleIdx and image out of this object.
 */
package com.dorvenor.hairfitglobal.data;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class CelebHairstyle implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this CREATOR.
     */
    public static final Parcelable.Creator<CelebHairstyle> CREATOR = new Parcelable.Creator<CelebHairstyle>() {
        @Override
        public CelebHairstyle createFromParcel(Parcel in) {
            return new CelebHairstyle(in);
        }

        @Override
        public CelebHairstyle[] newArray(int size) {
            return new CelebHairstyle[size];
        }
    };

    @SerializedName("idx")
    private int idx;
    @SerializedName("hairstyleIdx")
    private int hairstyleIdx;
    @SerializedName("image")
    private String image;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("isSaved")
    private boolean isSaved;

    /**
     * No-argument constructor used by Gson and as the starting point for fromMap.
     */
    public CelebHairstyle() {}

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected CelebHairstyle(Parcel in) {
        idx = in.readInt();
        hairstyleIdx = in.readInt();
        image = in.readString();
        title = in.readString();
        subtitle = in.readString();
        // Same guard as writeToParcel. Both sides test the same device SDK level, so the boolean
        // is written and read together or not at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isSaved = in.readBoolean();
        }
    }

    /**
     * Fills this instance in place and returns it, so new CelebHairstyle().fromMap(map) chains. A
     * missing idx, hairstyleIdx or isSaved key unboxes null and throws NullPointerException. A
     * value of another boxed type, such as a Long for "idx", throws ClassCastException.
     */
    public CelebHairstyle fromMap(Map<String, Object> map) {
        idx = (int) map.get("idx");
        hairstyleIdx = (int) map.get("hairstyleIdx");
        image = (String) map.get("image");
        title = (String) map.get("title");
        subtitle = (String) map.get("subtitle");
        isSaved = (boolean) map.get("isSaved");

        return this;
    }

    public int getHairstyleIdx() {
        return hairstyleIdx;
    }

    public int getIdx() {
        return idx;
    }

    public String getImage() {
        return image;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSaved() {
        return isSaved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeInt(hairstyleIdx);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(subtitle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(isSaved);
        }
    }
}
