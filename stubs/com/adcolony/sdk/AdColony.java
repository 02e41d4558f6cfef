/* Stand-in for the AdColony SDK, which is not available here: configuring only records the app and
 * its zones in the log. */
package com.adcolony.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class AdColony {
    private static final String TAG = "AdColony";

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        Log.i(TAG, "configure " + appId + " zones " + Arrays.toString(zoneIds));
        // Always true here; AdColony's own configure returns false when it fails.
        return true;
    }
}
