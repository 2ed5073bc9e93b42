/*
 * Stand-in for ML Kit's FaceDetection (not served): hands out a detector for the options.
 */
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
