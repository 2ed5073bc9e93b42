/*
 * Helper of the ML Kit stand-ins (no ML Kit counterpart): OpenCV Haar cascades read from the
 * folder in system property "hairfit.cascadeDir" (default: Debian opencv-data's folder), and the
 * grey, histogram-equalised picture they run on; faces serves FaceDetector and SegmenterImpl.
 */
package com.google.mlkit.vision.common.internal;

import android.graphics.Bitmap;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class HaarCascades {

    public static final String FACE = "haarcascade_frontalface_alt2.xml";
    public static final String EYE = "haarcascade_eye.xml";

    private static final Map<String, CascadeClassifier> loaded = new HashMap<>();

    private HaarCascades() {
    }

    public static Mat gray(Bitmap bitmap) {
        if (!OpenCVLoader.initDebug()) {
            throw new IllegalStateException("OpenCV natives not loaded");
        }
        Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba);
        Mat gray = new Mat();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        Imgproc.equalizeHist(gray, gray);
        return gray;
    }

    /** Frontal faces covering at least an eighth of the shorter side, the largest first. */
    public static Rect[] faces(Mat gray, double scaleStep) {
        Rect[] boxes = detect(FACE, gray, Math.min(gray.cols(), gray.rows()) / 8, scaleStep, 5);
        Arrays.sort(boxes, (p, q) -> Double.compare(q.area(), p.area()));
        return boxes;
    }

    /** Objects of at least minSize pixels, found with the given scale step and neighbour count. */
    public static synchronized Rect[] detect(String cascade, Mat gray, int minSize, double scaleStep, int neighbours) {
        CascadeClassifier classifier = loaded.get(cascade);
        if (classifier == null) {
            File file = new File(System.getProperty("hairfit.cascadeDir", "/usr/share/opencv4/haarcascades"), cascade);
            classifier = new CascadeClassifier(file.getPath());
            if (classifier.empty()) {
                throw new IllegalStateException("Haar cascade not readable: " + file);
            }
            loaded.put(cascade, classifier);
        }
        MatOfRect found = new MatOfRect();
        classifier.detectMultiScale(gray, found, scaleStep, neighbours, 0, new Size(minSize, minSize), new Size());
        return found.toArray();
    }
}
