/*
 * Prepares the local store of downloaded hairstyles: on creation it makes sure the folder that
 * holds every hair's download directory exists, so the first download can write into it.
 */
package util;

import android.content.Context;

import java.io.File;

public class StyleLoader {

    public StyleLoader(Context context) {
        // The parent of one hair's directory is the folder common to all of them.
        File hairStore = new File(CaptureHelper.CapturePaths.styleHairPath(context, 0)).getParentFile();
        if (hairStore != null && !hairStore.isDirectory() && !hairStore.mkdirs()) {
            android.util.Log.w("StyleLoader", "cannot create " + hairStore);
        }
    }
}
