/* Stand-in for the AppLovin SDK, which is not available here: initialising only records itself in
 * the log. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovin";

    public static void initializeSdk(Context context) {
        Log.i(TAG, "initializeSdk");
    }
}
