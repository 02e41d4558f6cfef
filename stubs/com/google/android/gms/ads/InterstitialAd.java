/* Stand-in for the AdMob SDK's interstitial: a test ad that loads when AdMob is initialised and an
 * ad unit is set, and on show opens and closes again. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "AdMob";
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The test ads draw no screen of their own, so immersive mode changes nothing.
     */
    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void loadAd(AdRequest adRequest) {
        if (!MobileAds.isInitialized()) {
            failToLoad(ERROR_CODE_INTERNAL_ERROR, "not initialised");
            return;
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            failToLoad(ERROR_CODE_INVALID_REQUEST, "no ad unit");
            return;
        }
        Log.i(TAG, "load " + adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.i(TAG, "show " + adUnitId + " ignored: not loaded");
            return;
        }
        Log.i(TAG, "show " + adUnitId);
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    private void failToLoad(final int errorCode, String reason) {
        Log.i(TAG, "load " + adUnitId + " failed: " + reason + " (error " + errorCode + ")");
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
