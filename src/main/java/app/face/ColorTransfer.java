/*
 * Reinhard colour transfer in RGB: shifts and scales each channel of a bitmap so that its mean and
 * standard deviation match those of a reference bitmap. Only pixels with alpha count, and alpha is
 * kept. Used through the shared helper instance.
 */
package app.face;

import android.graphics.Bitmap;

public class ColorTransfer {

    public static final ColorTransfer helper = new ColorTransfer();

    public Bitmap transferColor(Bitmap bitmap, Bitmap reference) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        double[][] src = stats(px);
        int[] refPx = new int[reference.getWidth() * reference.getHeight()];
        reference.getPixels(refPx, 0, reference.getWidth(), 0, 0, reference.getWidth(), reference.getHeight());
        double[][] ref = stats(refPx);
        for (int i = 0; i < px.length; i++) {
            int out = px[i] & 0xFF000000;
            for (int c = 0; c < 3; c++) {
                int shift = 16 - 8 * c;
                double v = (px[i] >> shift) & 0xFF;
                // A flat source channel (deviation 0) only takes the reference mean.
                double scaled = src[1][c] > 0 ? (v - src[0][c]) * ref[1][c] / src[1][c] : 0;
                out |= (int) Math.max(0, Math.min(255, Math.round(scaled + ref[0][c]))) << shift;
            }
            px[i] = out;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /** Mean and standard deviation of R, G and B over the pixels whose alpha is not 0. */
    private static double[][] stats(int[] px) {
        double[] sum = new double[3], sq = new double[3];
        int n = 0;
        for (int p : px) {
            if (p >>> 24 == 0) continue;
            n++;
            for (int c = 0; c < 3; c++) {
                double v = (p >> (16 - 8 * c)) & 0xFF;
                sum[c] += v;
                sq[c] += v * v;
            }
        }
        double[][] s = new double[2][3];
        for (int c = 0; c < 3 && n > 0; c++) {
            s[0][c] = sum[c] / n;
            s[1][c] = Math.sqrt(Math.max(0, sq[c] / n - s[0][c] * s[0][c]));
        }
        return s;
    }
}
