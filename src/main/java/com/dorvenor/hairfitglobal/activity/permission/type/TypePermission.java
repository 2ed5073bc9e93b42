/*
 * The permission sets PermissionActivity asks for, passed to it as a Parcelable intent extra.
 */
package com.dorvenor.hairfitglobal.activity.permission.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled by constant name, so the receiving side gets back the same constant.
 */
public enum TypePermission implements Parcelable {
    camera,
    storage;

    public static final Creator<TypePermission> CREATOR = new Creator<TypePermission>() {
        @Override
        public TypePermission createFromParcel(Parcel in) {
            // Reads the name written by writeToParcel; valueOf throws IllegalArgumentException for
            // a name that is no constant.
            return valueOf(in.readString());
        }

        @Override
        public TypePermission[] newArray(int size) {
            return new TypePermission[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name alone is enough, as an enum constant has no other state.
        dest.writeString(name());
    }
}
