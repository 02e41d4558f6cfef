/* Stand-in for the AdMob SDK, which is not available here: a test-ad network that loads at once
 * once initialised and plays every ad straight through. */
package com.google.android.gms.ads;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static final String TAG = "AdMob";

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

    static boolean isInitialized() {
        return initializedProcess != null && initializedProcess == ActivityThread.currentApplication();
    }
}
