package de.selrelix.wespin.listener;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import de.selrelix.wespin.utils.LuaUtils;

/**
 * Forwards IronSource interstitial events to Lua under onIronSource names.
 */
public class IronSourceInterstitialListener implements InterstitialListener {
    /**
     * Invoked when Interstitial Ad is ready to be shown after load function was called.
     */
    @Override
    public void onInterstitialAdReady() {
        Log.i("IronSource", "onInterstitialAdReady");
    }

    /**
     * Invoked when there is no Interstitial Ad available after calling load function.
     */
    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.i("IronSource", "onInterstitialAdLoadFailed");
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onIronSourceInterstitialAdFailedToLoad"));
    }

    /**
     * Invoked when the Interstitial Ad Unit is opened
     */
    @Override
    public void onInterstitialAdOpened() {
        Log.i("IronSource", "onInterstitialAdOpened");
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onIronSourceInterstitialAdOpened"));
    }

    /**
     * Invoked when the ad is closed and the user goes back to the application screen.
     */
    @Override
    public void onInterstitialAdClosed() {
        Log.i("IronSource", "onInterstitialAdClosed");
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onIronSourceInterstitialAdClosed"));
        // Starts loading the next interstitial straight after close so the next show has an ad
        // ready.
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.i("IronSource", "onInterstitialAdShowSucceeded");
    }

    /**
     * Invoked when Interstitial ad failed to show.
     *
     * @param error Indicates the reason why show failed.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        Log.i("IronSource", "onInterstitialAdShowFailed");
        // Show failures go to Lua under the same event name as load failures, so Lua handles both
        // alike.
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onIronSourceInterstitialAdFailedToLoad"));
    }

    /**
     * Invoked when the end user clicked on the Ad.
     */
    @Override
    public void onInterstitialAdClicked() {
        Log.i("IronSource", "onInterstitialAdClicked");

    }
}
