/* Stand-in for the AdMob SDK, which is not available here: a test-ad network that loads at once
 * once initialised and plays every ad straight through. */
package com.google.android.gms.ads;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static final String TAG = "AdMob";
    /**
     * NO_ERROR is this stub's own; AdMob's error codes start at 0.
     */
    static final int NO_ERROR = -1;
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    // The app process (its Application) that initialised AdMob.
    private static Context initializedProcess;

    public static void initialize(Context context, String appId) {
        Log.i(TAG, "initialize " + appId);
        initializedProcess = context.getApplicationContext();
    }

    /**
     * Every call hands out a new rewarded ad; the app keeps the one it got in init.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new TestRewardedVideoAd();
    }

    /**
     * Loads an ad of the unit: NO_ERROR, or the error code when AdMob is not initialised in this
     * process or there is no ad unit.
     */
    static int load(String adUnitId) {
        int error = initializedProcess == null || initializedProcess != ActivityThread.currentApplication()
                ? ERROR_CODE_INTERNAL_ERROR
                : adUnitId == null || adUnitId.isEmpty() ? ERROR_CODE_INVALID_REQUEST : NO_ERROR;
        Log.i(TAG, "load " + adUnitId + (error == NO_ERROR ? "" : " failed (error " + error + ")"));
        return error;
    }

    /**
     * Calls the app back on the main looper.
     */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
