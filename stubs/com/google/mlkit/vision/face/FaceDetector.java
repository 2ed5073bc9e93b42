/*
 * Stand-in for ML Kit's FaceDetector (not served): finds faces with OpenCV's frontal-face Haar
 * cascade and, inside the upper half of each face, the eyes with the eye cascade. The largest face
 * comes first. The returned Task is already complete; its listeners run on the main thread.
 */
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.HaarCascades;

import org.opencv.core.Mat;
import org.opencv.core.Rect;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        try {
            return Tasks.forResult(detect(HaarCascades.gray(image.getBitmapInternal())));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private List<Face> detect(Mat gray) {
        // Accurate mode scans finer scale steps.
        Rect[] boxes = HaarCascades.faces(gray, options.performanceMode == 2 ? 1.05 : 1.1);
        List<Face> faces = new ArrayList<>();
        for (Rect box : boxes) {
            Rect upper = new Rect(box.x, box.y, box.width, box.height / 2);
            Rect left = null;
            Rect right = null;
            for (Rect eye : HaarCascades.detect(HaarCascades.EYE, gray.submat(upper), box.width / 8, 1.1, 3)) {
                boolean onLeft = eye.x + eye.width / 2 < box.width / 2;
                if (onLeft && (left == null || eye.area() > left.area())) left = eye;
                if (!onLeft && (right == null || eye.area() > right.area())) right = eye;
            }
            faces.add(new Face(box, centre(left, box), centre(right, box),
                    options.contourMode == 2, options.landmarkMode == 2));
        }
        return faces;
    }

    private static PointF centre(Rect eye, Rect box) {
        return eye == null ? null : new PointF(box.x + eye.x + eye.width / 2f, box.y + eye.y + eye.height / 2f);
    }
}
