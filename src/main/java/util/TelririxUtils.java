/*
 * Access to the try-on screen's own preferences file (face points and other try-on state).
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class TelririxUtils {

    private static final String PREFS_NAME = "telririx";

    public static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
