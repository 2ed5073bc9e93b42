/*
 * Stand-in for RenderScript's Allocation under Robolectric (no RenderScript runtime there): a
 * shadow that keeps the pixels in a Bitmap, the caller's one for createFromBitmap and a new one of
 * the Type's size for createTyped, and copies them out in copyTo. Registered in
 * robolectric.properties.
 */
package app.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Allocation.class)
public class ShadowAllocation {

    private Bitmap bitmap;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation a = Shadow.directlyOn(Allocation.class, "createFromBitmap", ClassParameter.from(RenderScript.class, rs),
                ClassParameter.from(Bitmap.class, b), ClassParameter.from(Allocation.MipmapControl.class, mips),
                ClassParameter.from(int.class, usage));
        Shadow.<ShadowAllocation>extract(a).bitmap = b;
        return a;
    }

    @Implementation
    protected static Allocation createTyped(RenderScript rs, Type type) {
        Allocation a = Shadow.directlyOn(Allocation.class, "createTyped", ClassParameter.from(RenderScript.class, rs),
                ClassParameter.from(Type.class, type));
        Shadow.<ShadowAllocation>extract(a).bitmap =
                Bitmap.createBitmap(type.getX(), Math.max(1, type.getY()), Bitmap.Config.ARGB_8888);
        return a;
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        if (b == bitmap) {
            return;
        }
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        b.setPixels(px, 0, w, 0, 0, w, h);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
