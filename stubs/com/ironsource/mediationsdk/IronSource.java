/* Stand-in for the IronSource mediation SDK, which is not available here: a test-ad network whose
 * interstitials are ready as soon as they are loaded and whose ads play straight through. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSource";
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_PLACEMENT = 2;
    private static final int ERROR_NO_INTERSTITIAL_READY = 3;

    // The app process (its Application) that initialised IronSource.
    private static Application initializedProcess;
    private static boolean interstitialReady;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
        Log.i(TAG, "init " + appKey);
        initializedProcess = activity.getApplication();
        interstitialReady = false;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (!initialized()) {
            final IronSourceError error = new IronSourceError(ERROR_NOT_INITIALIZED, "not initialised");
            Log.i(TAG, "load interstitial failed: " + error);
            post(interstitialListener, () -> interstitialListener.onInterstitialAdLoadFailed(error));
            return;
        }
        Log.i(TAG, "load interstitial");
        interstitialReady = true;
        // Unlike IronSource, nothing is fetched here: the interstitial counts as ready at once,
        // and onInterstitialAdReady is posted to the main thread.
        post(interstitialListener, () -> interstitialListener.onInterstitialAdReady());
    }

    public static void showRewardedVideo(final String placementName) {
        final IronSourceError error;
        if (!initialized()) {
            error = new IronSourceError(ERROR_NOT_INITIALIZED, "not initialised");
        } else if (placementName == null || placementName.isEmpty()) {
            error = new IronSourceError(ERROR_NO_PLACEMENT, "no placement");
        } else {
            error = null;
        }
        if (error != null) {
            Log.i(TAG, "show rewarded video " + placementName + " failed: " + error);
            post(rewardedVideoListener, () -> rewardedVideoListener.onRewardedVideoAdShowFailed(error));
            return;
        }

        Log.i(TAG, "show rewarded video " + placementName);
        // No video is played in this stub, unlike IronSource: the opened, started, ended, rewarded
        // and closed callbacks are posted one after another, so a show that passes the checks
        // always ends in a reward.
        post(rewardedVideoListener, () -> rewardedVideoListener.onRewardedVideoAdOpened());
        post(rewardedVideoListener, () -> rewardedVideoListener.onRewardedVideoAdStarted());
        post(rewardedVideoListener, () -> rewardedVideoListener.onRewardedVideoAdEnded());
        post(rewardedVideoListener, () -> rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName)));
        post(rewardedVideoListener, () -> rewardedVideoListener.onRewardedVideoAdClosed());
    }

    public static void showInterstitial(String placementName) {
        final IronSourceError error;
        if (!initialized()) {
            error = new IronSourceError(ERROR_NOT_INITIALIZED, "not initialised");
        } else if (!interstitialReady) {
            error = new IronSourceError(ERROR_NO_INTERSTITIAL_READY, "no interstitial ready");
        } else if (placementName == null || placementName.isEmpty()) {
            error = new IronSourceError(ERROR_NO_PLACEMENT, "no placement");
        } else {
            error = null;
        }
        if (error != null) {
            Log.i(TAG, "show interstitial " + placementName + " failed: " + error);
            post(interstitialListener, () -> interstitialListener.onInterstitialAdShowFailed(error));
            return;
        }

        Log.i(TAG, "show interstitial " + placementName);
        // The ready interstitial is used up; the next show needs a new load.
        interstitialReady = false;
        post(interstitialListener, () -> interstitialListener.onInterstitialAdOpened());
        post(interstitialListener, () -> interstitialListener.onInterstitialAdShowSucceeded());
        post(interstitialListener, () -> interstitialListener.onInterstitialAdClosed());
    }

    public static void onPause(Activity activity) {
        // Only logs in this stub; the activity is not used.
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    private static boolean initialized() {
        return initializedProcess != null && initializedProcess == ActivityThread.currentApplication();
    }

    /**
     * Calls the listener back on the main looper; without a listener nobody hears it.
     */
    private static void post(Object listener, Runnable callback) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }
}
