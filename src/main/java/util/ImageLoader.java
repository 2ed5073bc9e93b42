/*
 * Shows an image in an ImageView from a local file or an absolute URL. Decoding and downloading
 * run on worker threads; the bitmap is set on the main thread, and only if the view has not been
 * given another image meanwhile (list cells are reused). With useCache, decoded images are kept in
 * memory and reused for the same source.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** The source each view should show now; a finished load for an older source is dropped. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(Context ctx, ImageView view, String source, boolean useCache) {
        synchronized (pending) {
            pending.put(view, source);
        }
        if (TextUtils.isEmpty(source)) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = useCache ? cache.get(source) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = decode(source);
            if (bitmap != null && useCache) {
                cache.put(source, bitmap);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (pending) {
                    if (!source.equals(pending.get(view))) {
                        return;
                    }
                    pending.remove(view);
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decode(String source) {
        try {
            if (new File(source).isFile()) {
                return BitmapFactory.decodeFile(source);
            }
            try (InputStream is = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + source, e);
            return null;
        }
    }
}
