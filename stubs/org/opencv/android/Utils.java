/*
 * Stand-in for OpenCV's Android glue (org.opencv.android.Utils): copies a Bitmap's pixels into an
 * RGBA CV_8UC4 Mat (premultiplied by alpha, as in the original) and back; matToBitmap takes a
 * CV_8UC4 Mat of the bitmap's size. The code only passes false for unPremultiplyAlpha.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        bitmapToMat(bmp, mat);
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        OpenCVLoader.initDebug();
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24;
            for (int k = 0; k < 3; k++) {
                int v = (c >> (16 - 8 * k)) & 0xFF;
                data[i * 4 + k] = (byte) ((v * a + 127) / 255);
            }
            data[i * 4 + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (mat.cols() != w || mat.rows() != h || mat.type() != CvType.CV_8UC4) {
            throw new IllegalArgumentException("Mat " + mat + " does not fit bitmap " + w + "x" + h);
        }
        byte[] data = new byte[w * h * 4];
        mat.get(0, 0, data);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int r = data[i * 4] & 0xFF, g = data[i * 4 + 1] & 0xFF, b = data[i * 4 + 2] & 0xFF;
            int a = data[i * 4 + 3] & 0xFF;
            if (a > 0 && a < 255) {
                // The Mat holds premultiplied values, getPixels/setPixels take straight ones.
                r = Math.min(255, r * 255 / a);
                g = Math.min(255, g * 255 / a);
                b = Math.min(255, b * 255 / a);
            }
            px[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }
}
