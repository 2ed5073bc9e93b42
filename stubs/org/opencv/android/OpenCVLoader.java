/*
 * Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader, not served for the JVM):
 * initDebug loads the desktop natives of org.openpnp:opencv once per class loader (each Robolectric
 * sandbox has its own loader, and loadLocally extracts a fresh copy for each).
 */
package org.opencv.android;

public class OpenCVLoader {

    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                android.util.Log.e("OpenCVLoader", "native load failed", e);
            }
        }
        return loaded;
    }
}
