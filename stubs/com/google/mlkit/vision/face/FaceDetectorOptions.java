/*
 * Stand-in for ML Kit's FaceDetectorOptions (not served), with its Builder's setters under the names
 * the code calls: b classification (not used: no face is classified), c contour, d landmark,
 * e performance mode (1 = none/fast, 2 = all/accurate, as in ML Kit).
 */
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    final int contourMode;
    final int landmarkMode;
    final int performanceMode;

    private FaceDetectorOptions(Builder b) {
        contourMode = b.contourMode;
        landmarkMode = b.landmarkMode;
        performanceMode = b.performanceMode;
    }

    public static class Builder {
        private int contourMode = 1;
        private int landmarkMode = 1;
        private int performanceMode = 1;

        public Builder b(int mode) {
            return this;
        }

        public Builder c(int mode) {
            contourMode = mode;
            return this;
        }

        public Builder d(int mode) {
            landmarkMode = mode;
            return this;
        }

        public Builder e(int mode) {
            performanceMode = mode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
