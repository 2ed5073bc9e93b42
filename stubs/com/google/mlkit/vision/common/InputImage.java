/*
 * Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (not served): the picture a
 * detector or segmenter runs on. The code passes rotation 0 only, so the bitmap is taken as it is.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
