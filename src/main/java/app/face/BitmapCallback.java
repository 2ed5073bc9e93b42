/*
 * Callback interface that delivers a single Bitmap to its implementer.
 */
package app.face;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
