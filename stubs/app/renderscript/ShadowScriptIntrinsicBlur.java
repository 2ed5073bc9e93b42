/*
 * Stand-in for RenderScript's ScriptIntrinsicBlur under Robolectric (no RenderScript runtime
 * there): a shadow that Gaussian-blurs the input Allocation's pixels into the output's, with
 * sigma = 0.4 * radius + 0.6 as the intrinsic uses, channels weighted by alpha. Registered in
 * robolectric.properties.
 */
package app.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    /**
     * Any radius is stored here, unlike RenderScript's ScriptIntrinsicBlur, which throws for a
     * radius of zero or less, or above 25.
     */
    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        Bitmap src = Shadow.<ShadowAllocation>extract(input).getBitmap();
        Bitmap dst = Shadow.<ShadowAllocation>extract(aout).getBitmap();
        int w = src.getWidth(), h = src.getHeight(), r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // Premultiplied A, R, G, B planes, blurred along rows and then along columns.
        float[][] planes = new float[4][w * h];
        for (int i = 0; i < px.length; i++) {
            float a = (px[i] >>> 24) / 255f;
            planes[0][i] = px[i] >>> 24;
            for (int c = 1; c < 4; c++) planes[c][i] = ((px[i] >> (24 - 8 * c)) & 0xFF) * a;
        }
        for (float[] plane : planes) {
            float[] tmp = new float[w * h];
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                float acc = 0;
                for (int k = -r; k <= r; k++) acc += kernel[k + r] * plane[y * w + Math.max(0, Math.min(w - 1, x + k))];
                tmp[y * w + x] = acc / sum;
            }
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                float acc = 0;
                for (int k = -r; k <= r; k++) acc += kernel[k + r] * tmp[Math.max(0, Math.min(h - 1, y + k)) * w + x];
                plane[y * w + x] = acc / sum;
            }
        }
        for (int i = 0; i < px.length; i++) {
            float a = planes[0][i];
            int out = Math.round(a) << 24;
            for (int c = 1; c < 4; c++) {
                out |= Math.min(255, Math.round(a > 0 ? planes[c][i] * 255f / a : 0)) << (24 - 8 * c);
            }
            px[i] = out;
        }
        dst.setPixels(px, 0, w, 0, 0, w, h);
    }
}
