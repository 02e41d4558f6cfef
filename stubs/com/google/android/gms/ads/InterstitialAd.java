/* Stand-in for the AdMob SDK's interstitial: a test ad that loads when AdMob is initialised and an
 * ad unit is set, and on show opens and closes again. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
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
        // A missing ad unit fails through the listener here; AdMob throws IllegalStateException
        // instead.
        final int error = MobileAds.load(adUnitId);
        MobileAds.post(() -> {
            if (error == MobileAds.NO_ERROR) {
                loaded = true;
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.i(MobileAds.TAG, "show " + adUnitId + " ignored: not loaded");
            return;
        }
        Log.i(MobileAds.TAG, "show " + adUnitId);
        loaded = false;
        MobileAds.post(() -> adListener.onAdOpened());
        MobileAds.post(() -> adListener.onAdClosed());
    }
}
