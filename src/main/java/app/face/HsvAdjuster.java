/*
 * Scales the saturation and value (brightness) of every pixel of a bitmap in HSV space, clamped to
 * 0..1, keeping hue and alpha. Used through the shared helper instance.
 */
package app.face;

import android.graphics.Bitmap;
import android.graphics.Color;

public class HsvAdjuster {

    public static final HsvAdjuster helper = new HsvAdjuster();

    public Bitmap adjustSaturationValue(Bitmap bitmap, float saturation, float value) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float[] hsv = new float[3];
        for (int i = 0; i < px.length; i++) {
            Color.colorToHSV(px[i], hsv);
            hsv[1] = Math.min(1f, hsv[1] * saturation);
            hsv[2] = Math.min(1f, hsv[2] * value);
            px[i] = Color.HSVToColor(Color.alpha(px[i]), hsv);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }
}
