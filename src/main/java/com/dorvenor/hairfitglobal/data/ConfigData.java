/*
 * Parcelable configuration record read by Gson: an index, title, type and two time strings kept as
 * raw text.
 */
package com.dorvenor.hairfitglobal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConfigData implements Parcelable {

    /**
     * Reads idx, title, type, pub_time, reg_time, the exact order writeToParcel writes them.
     */
    protected ConfigData(Parcel in) {
        idx = in.readInt();
        title = in.readString();
        type = in.readString();
        pub_time = in.readString();
        reg_time = in.readString();
    }

    @SerializedName("idx")
    int idx;
    public int getIdx() {
        return idx;
    }

    @SerializedName("title")
    String title;
    public String getTitle() {
        return title;
    }

    @SerializedName("type")
    String type;
    public String getType() {
        return type;
    }

    @SerializedName("pub_time")
    String pub_time;
    /**
     * Returned as the raw JSON string, without parsing.
     */
    public String getPubTime() {
        return pub_time;
    }

    @SerializedName("reg_time")
    String reg_time;
    public String getRegTime() {
        return reg_time;
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR.
     */
    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel in) {
            return new ConfigData(in);
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(pub_time);
        dest.writeString(reg_time);
    }
}
