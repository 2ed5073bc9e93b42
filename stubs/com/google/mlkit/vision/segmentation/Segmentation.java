/*
 * Stand-in for ML Kit's Segmentation entry point (not served): hands out a segmenter.
 */
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.internal.SegmenterImpl;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import app.segmentation.Segmenter;

public class Segmentation {

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return SegmenterImpl.d(options);
    }
}
