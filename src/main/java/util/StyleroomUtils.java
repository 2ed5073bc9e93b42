/*
 * Small persistent flags of the style room: when the camera/gallery notice was last dismissed
 * with "don't show again" (0 = never), whether each tutorial has been seen, and asking the media
 * scanner to index a written image.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;

public class StyleroomUtils {

    private static final String PREFS_NAME = "styleroom";
    private static final String KEY_NOTICE_TIME = "notice_shown_time";
    private static final String KEY_FIRST_TUTORIAL = "first_tutorial_seen";
    private static final String KEY_SECOND_TUTORIAL = "second_tutorial_seen";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getNoticeShownTime(Context ctx) {
        return prefs(ctx).getLong(KEY_NOTICE_TIME, 0L);
    }

    public static void saveNoticeTime(Context ctx, long timeMillis) {
        prefs(ctx).edit().putLong(KEY_NOTICE_TIME, timeMillis).apply();
    }

    public static void markFirstTutorialSeen(Context ctx, boolean seen) {
        prefs(ctx).edit().putBoolean(KEY_FIRST_TUTORIAL, seen).apply();
    }

    /** The try-on screen shows the tutorial from its second step until this is marked. */
    public static void markSecondTutorialSeen(Context ctx, boolean seen) {
        prefs(ctx).edit().putBoolean(KEY_SECOND_TUTORIAL, seen).apply();
    }

    public static boolean isTutorialShown(Context ctx) {
        return prefs(ctx).getBoolean(KEY_SECOND_TUTORIAL, false);
    }

    /** Scans path, or the user's photo file when path is null. */
    public static void refreshMediaStore(Context ctx, String path) {
        String target = (path != null) ? path : CaptureHelper.CapturePaths.getPhotoPath(ctx);
        MediaScannerConnection.scanFile(ctx.getApplicationContext(), new String[]{target}, null, null);
    }
}
