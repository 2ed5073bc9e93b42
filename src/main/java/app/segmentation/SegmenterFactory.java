/*
 * Builds a Segmenter from SelfieSegmenterOptions by handing them straight to ML Kit's SegmenterImpl.
 */
package app.segmentation;

import android.annotation.SuppressLint;

import com.google.mlkit.vision.segmentation.internal.SegmenterImpl;

@SuppressLint({"RestrictedApi"})
public class SegmenterFactory {

    public static Segmenter create(com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions options) {

        return SegmenterImpl.d(options);
    }

}
