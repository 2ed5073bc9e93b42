/*
 * Error logging for network and loading failures: writes the error with its source to the log.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import common.LogTags;

public class Logger {

    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void logException(String tag, String source, Throwable e) {
        Log.e(tag, "[" + source + "] " + (e == null ? "" : e.getMessage()), e);
    }

    /**
     * The context names the package the error came from.
     */
    public void logError(Context ctx, String source, Throwable e) {
        String where = (ctx == null) ? source : ctx.getPackageName() + "/" + source;
        logException(LogTags.DEFAULT, where, e);
    }
}
