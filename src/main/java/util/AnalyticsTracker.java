/*
 * Analytics events of the screens. Analytics is an outside service that is not part of this
 * build, so each event is only recorded to the log with its parameters; nothing is sent.
 */
package util;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AnalyticsTracker {

    private static final String TAG = "Analytics";

    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Parameters are logged sorted by key, e.g. "A_Telririx_Color {idx=3, name=Bob}".
     */
    public void logEvent(String name, Map<String, String> params) {
        String line = (params == null || params.isEmpty()) ? name : name + " " + new TreeMap<>(params);
        Log.i(TAG, line);
    }

    public void logEventWithParams(String name, Map<String, String> params) {
        logEvent(name, params);
    }

    public void trackEvent(String name) {
        logEvent(name, null);
    }

    public void trackEventWithParams(String name, Map<String, String> params) {
        logEvent(name, params);
    }

    public void track(String name) {
        logEvent(name, null);
    }
}
