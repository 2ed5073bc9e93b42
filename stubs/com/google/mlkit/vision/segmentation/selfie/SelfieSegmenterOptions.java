/*
 * Stand-in for ML Kit's SelfieSegmenterOptions (not served), with the Builder's detector-mode
 * setter under the name the code calls (b: 1 = stream, 2 = single image, as in ML Kit).
 */
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {

    private final int detectorMode;

    private SelfieSegmenterOptions(int detectorMode) {
        this.detectorMode = detectorMode;
    }

    public int getDetectorMode() {
        return detectorMode;
    }

    public static class Builder {
        private int detectorMode = 1;

        public Builder b(int mode) {
            detectorMode = mode;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(detectorMode);
        }
    }
}
