/*
 * Stand-in for ML Kit's selfie segmenter (not served), d being its factory as the code calls it.
 * The person is cut out with OpenCV's GrabCut on a copy at most 256 px wide: the largest Haar face
 * is sure foreground, a box around it reaching to the bottom edge probable foreground, the rest
 * background; without a face the box is the middle of the picture. Single-image mode runs 5
 * rounds, stream mode 1. The mask is softened, scaled to the input size and returned as confidences.
 */
package com.google.mlkit.vision.segmentation.internal;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.HaarCascades;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.segmentation.SegmentationMask;
import app.segmentation.Segmenter;

public class SegmenterImpl implements Segmenter {

    private final SelfieSegmenterOptions options;
    private boolean closed;

    private SegmenterImpl(SelfieSegmenterOptions options) {
        this.options = options;
    }

    public static Segmenter d(SelfieSegmenterOptions options) {
        return new SegmenterImpl(options);
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public Task<SegmentationMask> segment(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("segmenter closed"));
        }
        try {
            return Tasks.forResult(new SegmentationMask(mask(image.getBitmapInternal())));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private com.google.mlkit.vision.segmentation.SegmentationMask mask(Bitmap bitmap) {
        int w = bitmap.getWidth(), hgt = bitmap.getHeight();
        double s = Math.min(1.0, 256.0 / Math.max(w, hgt));
        Rect[] faces = HaarCascades.faces(HaarCascades.gray(bitmap), 1.1);
        Rect face = faces.length > 0 ? faces[0] : null;
        Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba);
        Mat rgb = new Mat();
        Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
        Imgproc.resize(rgb, rgb, new Size(), s, s, Imgproc.INTER_AREA);
        int sw = rgb.cols(), sh = rgb.rows();
        Mat labels = new Mat(sh, sw, CvType.CV_8UC1, new Scalar(Imgproc.GC_BGD));
        Rect body;
        if (face != null) {
            // Shoulders reach about 1.6 face widths past each side of the face.
            face = new Rect((int) (face.x * s), (int) (face.y * s), (int) (face.width * s), (int) (face.height * s));
            body = clip(new Rect((int) (face.x - 1.6 * face.width), (int) (face.y - 0.6 * face.height),
                    (int) (4.2 * face.width), sh), sw, sh, 1);
        } else {
            body = new Rect(sw / 8, sh / 8, sw * 3 / 4, sh - sh / 8);
        }
        labels.submat(body).setTo(new Scalar(Imgproc.GC_PR_FGD));
        if (face != null) {
            labels.submat(clip(face, sw, sh, 0)).setTo(new Scalar(Imgproc.GC_FGD));
        }
        Imgproc.grabCut(rgb, labels, body, new Mat(), new Mat(), options.getDetectorMode() == 2 ? 5 : 1,
                Imgproc.GC_INIT_WITH_MASK);
        // Labels 1 (sure) and 3 (probable) are foreground: the lowest bit.
        Mat fg = new Mat();
        Core.bitwise_and(labels, Mat.ones(labels.size(), labels.type()), fg);
        fg.convertTo(fg, CvType.CV_32F);
        Imgproc.GaussianBlur(fg, fg, new Size(5, 5), 0);
        Imgproc.resize(fg, fg, new Size(w, hgt), 0, 0, Imgproc.INTER_LINEAR);
        float[] conf = new float[w * hgt];
        fg.get(0, 0, conf);
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * w * hgt).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(conf);
        return new com.google.mlkit.vision.segmentation.SegmentationMask(buffer, w, hgt);
    }

    /** r inside the w x h picture, keeping a margin of m pixels free at the left, top and right. */
    private static Rect clip(Rect r, int w, int h, int m) {
        int x = Math.max(m, r.x), y = Math.max(m, r.y);
        return new Rect(x, y, Math.max(1, Math.min(w - m, r.x + r.width) - x), Math.max(1, Math.min(h, r.y + r.height) - y));
    }
}
