/*
 * Stand-in for ML Kit's Face (not served). Built from a detected face box and the eye centres found
 * in it (image left first; null when not found). Geometry is laid out in the face's own frame (u
 * across in box widths from the centre, v down in box heights from the top), turned by the tilt of
 * the eye line. Contours and landmarks use ML Kit's type numbers: contour 1 face oval (36 points
 * clockwise from the top), 2-5 eyebrows top/bottom (subject's left, then right), 6-7 eyes, 8-11
 * lips, 12 nose bridge, 13 nose bottom; landmarks 5 and 11 the mouth corners. c/d/e are the head
 * angles about X/Y/Z in degrees (pitch and yaw from where the eyes sit in the box, roll from the
 * eye line, positive counter-clockwise).
 */
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import org.opencv.core.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Face {

    private final Map<Integer, FaceContour> contours = new HashMap<>();
    private final Map<Integer, FaceLandmark> landmarks = new HashMap<>();
    private final float cx, cy, w, h;
    private final double tilt;
    private final float pitch, yaw, roll;

    Face(Rect box, PointF imageLeftEye, PointF imageRightEye, boolean withContours, boolean withLandmarks) {
        cx = box.x + box.width / 2f;
        cy = box.y + box.height / 2f;
        w = box.width;
        h = box.height;
        tilt = imageLeftEye != null && imageRightEye != null
                ? Math.atan2(imageRightEye.y - imageLeftEye.y, imageRightEye.x - imageLeftEye.x) : 0;
        // Eyes of a frontal face sit about 0.22 box widths either side of the centre, 0.36 down.
        PointF a = imageLeftEye != null ? toFace(imageLeftEye) : new PointF(-0.22f, 0.36f);
        PointF b = imageRightEye != null ? toFace(imageRightEye) : new PointF(0.22f, 0.36f);
        float mu = (a.x + b.x) / 2;
        float ev = (a.y + b.y) / 2;
        roll = (float) -Math.toDegrees(tilt);
        yaw = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, mu / 0.25f))));
        pitch = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, (ev - 0.36f) / 0.3f))));
        if (withContours) {
            contours.put(1, new FaceContour(ellipse(0, 0.6f, 0.5f, 0.66f, 36, -Math.PI / 2)));
            contours.put(2, new FaceContour(arc(b.x - 0.12f, b.x + 0.12f, b.y - 0.11f, 0.03f, 5)));
            contours.put(3, new FaceContour(arc(b.x - 0.12f, b.x + 0.12f, b.y - 0.08f, 0.02f, 5)));
            contours.put(4, new FaceContour(arc(a.x - 0.12f, a.x + 0.12f, a.y - 0.11f, 0.03f, 5)));
            contours.put(5, new FaceContour(arc(a.x - 0.12f, a.x + 0.12f, a.y - 0.08f, 0.02f, 5)));
            contours.put(6, new FaceContour(ellipse(b.x, b.y, 0.09f, 0.035f, 16, Math.PI)));
            contours.put(7, new FaceContour(ellipse(a.x, a.y, 0.09f, 0.035f, 16, Math.PI)));
            contours.put(8, new FaceContour(arc(mu - 0.18f, mu + 0.18f, 0.82f, 0.04f, 11)));
            contours.put(9, new FaceContour(arc(mu - 0.15f, mu + 0.15f, 0.83f, 0.01f, 9)));
            contours.put(10, new FaceContour(arc(mu - 0.15f, mu + 0.15f, 0.83f, -0.01f, 9)));
            contours.put(11, new FaceContour(arc(mu - 0.16f, mu + 0.16f, 0.84f, -0.05f, 9)));
            contours.put(12, new FaceContour(Arrays.asList(toImage(mu, ev), toImage(mu, 0.58f))));
            contours.put(13, new FaceContour(arc(mu - 0.08f, mu + 0.08f, 0.62f, -0.03f, 3)));
        }
        if (withLandmarks) {
            landmarks.put(5, new FaceLandmark(toImage(mu + 0.18f, 0.83f)));
            landmarks.put(11, new FaceLandmark(toImage(mu - 0.18f, 0.83f)));
        }
    }

    private PointF toFace(PointF p) {
        double dx = p.x - cx, dy = p.y - cy;
        double u = dx * Math.cos(tilt) + dy * Math.sin(tilt);
        double v = -dx * Math.sin(tilt) + dy * Math.cos(tilt);
        return new PointF((float) (u / w), (float) (v / h + 0.5));
    }

    private PointF toImage(double u, double v) {
        double lx = u * w, ly = (v - 0.5) * h;
        return new PointF((float) (cx + lx * Math.cos(tilt) - ly * Math.sin(tilt)),
                (float) (cy + lx * Math.sin(tilt) + ly * Math.cos(tilt)));
    }

    private List<PointF> ellipse(float u, float v, float ru, float rv, int n, double start) {
        List<PointF> pts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double t = start + 2 * Math.PI * i / n;
            pts.add(toImage(u + ru * Math.cos(t), v + rv * Math.sin(t)));
        }
        return pts;
    }

    /** n points from u0 to u1 along v, raised in the middle by bulge (negative: lowered). */
    private List<PointF> arc(float u0, float u1, float v, float bulge, int n) {
        List<PointF> pts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double t = (double) i / (n - 1);
            pts.add(toImage(u0 + (u1 - u0) * t, v - bulge * Math.sin(Math.PI * t)));
        }
        return pts;
    }

    public FaceContour getContour(int type) {
        return contours.get(type);
    }

    public FaceLandmark getLandmark(int type) {
        return landmarks.get(type);
    }

    public float c() {
        return pitch;
    }

    public float d() {
        return yaw;
    }

    public float e() {
        return roll;
    }

    public float getPitch() {
        return c();
    }

    public float getYaw() {
        return d();
    }
}
