/*
 * Process-wide values set once by the application class at start: the application context, the
 * root folder of the app's files (ending with a separator) and the default log tag.
 */
package common;

import android.content.Context;

public class LogTags {

    public static final String DEFAULT = "TryOn";

    public static Context appContext;

    public static String ROOT_PATH;
}
