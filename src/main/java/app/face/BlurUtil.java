/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same bitmap.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtil {
    public static Bitmap blur(Context context, Bitmap bmpOriginal,int radius) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            // The blur reads from one allocation and writes to a second one of the same type, so
            // the input pixels are not overwritten while the blur reads them.
            final Allocation input = Allocation.createFromBitmap(rs, bmpOriginal, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            script.setInput(input);
            // ScriptIntrinsicBlur accepts a radius of at most 25
            script.setRadius(radius>25?25:radius);
            script.forEach(output);
            // The result is copied back into bmpOriginal, so the caller's bitmap changes and the
            // return value is that same object.
            output.copyTo(bmpOriginal);
        } finally {
            // This runs even if an allocation or script step throws, releasing the RenderScript
            // context that each call creates.
            if (rs != null) {
                rs.destroy();
            }
        }
        return bmpOriginal;
    }
}
