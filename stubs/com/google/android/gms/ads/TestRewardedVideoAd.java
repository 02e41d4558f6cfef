/* Stand-in for the AdMob SDK's rewarded video: a test video that loads when AdMob is initialised
 * and an ad unit is given, and on show plays to the end and hands out a plain reward. */
package com.google.android.gms.ads;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class TestRewardedVideoAd implements RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The test videos draw no screen of their own, so immersive mode changes nothing.
     */
    @Override
    public void setImmersiveMode(boolean immersiveMode) {
    }

    @Override
    public void loadAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        final int error = MobileAds.load(adUnitId);
        MobileAds.post(() -> {
            if (error == MobileAds.NO_ERROR) {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(error);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) {
            Log.i(MobileAds.TAG, "show " + adUnitId + " ignored: not loaded");
            return;
        }
        Log.i(MobileAds.TAG, "show " + adUnitId);
        loaded = false;
        MobileAds.post(() -> listener.onRewardedVideoAdOpened());
        MobileAds.post(() -> listener.onRewardedVideoStarted());
        MobileAds.post(() -> listener.onRewardedVideoCompleted());
        MobileAds.post(() -> listener.onRewarded(new PlainReward()));
        MobileAds.post(() -> listener.onRewardedVideoAdClosed());
    }

    /**
     * Every test video pays out one unit of "reward".
     */
    private static class PlainReward implements RewardItem {
        @Override
        public String getType() {
            // The real reward's type and amount come from the ad unit's settings; here they are
            // fixed.
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }
}
