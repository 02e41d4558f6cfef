/* Stand-in for Firebase Analytics, which needs a Firebase project that can't be had here: events are
 * written to the log instead of being sent. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    /**
     * The context is not needed and may be null.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // The context is ignored here; Firebase's own getInstance needs a non-null one.
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            Log.i(TAG, "logEvent " + name + " dropped: collection disabled");
            return;
        }
        Log.i(TAG, "logEvent " + name + " " + render(params));
    }

    /**
     * Renders the parameters sorted by key, e.g. {a=1.0, b=x}, so the log line is stable.
     */
    @SuppressWarnings("deprecation")
    private static String render(Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        return sorted.toString();
    }
}
