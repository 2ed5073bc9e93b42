/*
 * Where a photo comes from; getValue is the text passed as the TypeMedia intent extra.
 */
package com.dorvenor.hairfitglobal.type;

public enum TypeMedia {
    CAMERA("camera"),
    GALLERY("gallery");

    private final String value;

    TypeMedia(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
