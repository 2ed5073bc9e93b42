/*
 * Builds a Segmenter from oa.a_2 options by handing them straight to ML Kit's SegmenterImpl.
 */
package app.segmentation;

import android.annotation.SuppressLint;

import com.google.mlkit.vision.segmentation.internal.SegmenterImpl;

@SuppressLint({"RestrictedApi"})
public class SegmenterFactory {

    public static Segmenter create(oa.a_2 options) {

        return SegmenterImpl.d(options);
    }

}
