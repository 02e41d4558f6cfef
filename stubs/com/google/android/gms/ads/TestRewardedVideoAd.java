/* Stand-in for the AdMob SDK's rewarded video: a test video that loads when AdMob is initialised
 * and an ad unit is given, and on show plays to the end and hands out a plain reward. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class TestRewardedVideoAd implements RewardedVideoAd {
    private static final String TAG = "AdMob";
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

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
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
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
            Log.i(TAG, "show " + adUnitId + " ignored: not loaded");
            return;
        }
        Log.i(TAG, "show " + adUnitId);
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoStarted();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewarded(new PlainReward());
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }

    private void failToLoad(final int errorCode, String reason) {
        Log.i(TAG, "load " + adUnitId + " failed: " + reason + " (error " + errorCode + ")");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(errorCode);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Every test video pays out one unit of "reward".
     */
    private static class PlainReward implements RewardItem {

        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }
}
