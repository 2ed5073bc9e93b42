/*
 * Where the app keeps its image files, and writing or removing them. CapturePaths names every
 * file: the user's photo (chosen in the photo check, reused and restored later), the capture that
 * goes to the share screen, the per-hair captures, and the download directories of hairs and
 * models (each ending with a separator, so that directory + file name is a file inside it).
 * saveBitmap writes off the main thread and reports the outcome on the main thread.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.LogTags;
import callback.Callback;

public class CaptureHelper {

    private static final String TAG = "CaptureHelper";

    private static CaptureHelper instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized CaptureHelper getInstance() {
        if (instance == null) {
            instance = new CaptureHelper();
        }
        return instance;
    }

    public static class CapturePaths {

        static final String PHOTO_FILE = "user_photo.png";
        static final String SHARE_FILE = "share_capture.png";

        /** The app's files folder with a trailing separator, as the application set it. */
        static String rootPath(Context ctx) {
            return LogTags.ROOT_PATH;
        }

        /** The user's photo: written by the gallery copy and the photo check, read by the try-on screen. */
        public static String getPhotoPath(Context ctx) {
            return rootPath(ctx) + PHOTO_FILE;
        }

        public static String getFilteredPhotoPath(Context ctx) {
            return getPhotoPath(ctx);
        }

        public static String getReuseImagePath(Context ctx) {
            return getPhotoPath(ctx);
        }

        /** The try-on capture handed to the share screen. */
        public static String getSharePath(Context ctx) {
            return rootPath(ctx) + SHARE_FILE;
        }

        public static String getCapturePath(Context ctx) {
            return getSharePath(ctx);
        }

        /** The capture of the hair at list position idx, e.g. hair_capture_2.png. */
        public static String getHairCapturePath(Context ctx, int idx) {
            return rootPath(ctx) + "hair_capture_" + idx + ".png";
        }

        public static String getHairDirectory(String rootPath, int idx) {
            return rootPath + "style" + File.separator + "hair" + File.separator + idx + File.separator;
        }

        public static String getModelDirectory(String rootPath, int idx) {
            return rootPath + "style" + File.separator + "model" + File.separator + idx + File.separator;
        }

        public static String styleHairPath(Context ctx, int idx) {
            return getHairDirectory(rootPath(ctx), idx);
        }

        public static String styleModelPath(Context ctx, int idx) {
            return getModelDirectory(rootPath(ctx), idx);
        }
    }

    /**
     * Compresses the bitmap into path (PNG for a .png name, JPEG otherwise) on a worker thread;
     * the callback gets true on the main thread once the file is written, false on any failure.
     */
    public void saveBitmap(final Bitmap bitmap, final String path, final Callback<Boolean> callback) {
        executor.execute(() -> {
            boolean ok = writeBitmap(bitmap, path);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(ok));
            }
        });
    }

    static boolean writeBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, os);
        } catch (Exception e) {
            Log.e(TAG, "save bitmap error: " + path, e);
            return false;
        }
    }

    public boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Removes the directory and everything under it. */
    public boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * A file in the app's pictures folder named after key, e.g. key 2016 gives
     * .../Pictures/output_2016.png; the same key always gives the same file.
     */
    public String getOutputPath(Context ctx, int key) {
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        createDirectory(dir.getAbsolutePath());
        return new File(dir, "output_" + key + ".png").getAbsolutePath();
    }
}
