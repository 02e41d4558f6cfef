/*
 * Relays AdMob interstitial callbacks to Lua as named runtime events, and shows the interstitial
 * as soon as it has loaded. Left-application only writes a log entry.
 */
package de.selrelix.wespin.listener;

import android.app.Activity;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.AdListener;

import de.selrelix.wespin.CoronaApplication;
import de.selrelix.wespin.DataSingleton;
import de.selrelix.wespin.utils.LuaUtils;

public class AdMobInterstitialListener extends AdListener {

    @Override
    public void onAdLoaded() {
        Log.i("AdMob", "onAdLoaded");
        // If the Corona activity is null or its application is not a CoronaApplication, the
        // exception is caught. The method then returns without sending any event or showing the
        // ad.
        CoronaApplication application;
        try {
            Activity activity = CoronaEnvironment.getCoronaActivity();
            application = (CoronaApplication) activity.getApplication();
        } catch (Exception e) {
            Log.e("AdMob", "Corona Activity is null||App seems to be closed ", e);
            return;
        }

        if(application == null) return;

        // The start-playing event is sent before the show check, so Lua gets it even when show is
        // skipped.
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onAdMobInterstitialAdStartPlaying"));

        // The ad is shown only if the controller's ad exists and reports that it has loaded.
        if (DataSingleton.getInstance().getAdMobController().getInterstitialAd() != null && DataSingleton.getInstance().getAdMobController().getInterstitialAd().isLoaded()){
            DataSingleton.getInstance().getAdMobController().getInterstitialAd().show();
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.i("AdMob", "onAdFailedToLoad");
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onAdMobInterstitialAdFailedToLoad"));
    }

    @Override
    public void onAdOpened() {
        Log.i("AdMob", "onAdOpened");
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onAdMobInterstitialAdOpened"));
    }

    @Override
    public void onAdLeftApplication() {
        Log.i("AdMob", "onAdLeftApplication");
    }

    @Override
    public void onAdClosed() {
        Log.i("AdMob", "onAdClosed");
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onAdMobInterstitialAdClosed"));
    }
}
