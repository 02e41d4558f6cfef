/*
 * Sets up the IronSource SDK and asks it to show rewarded and interstitial ads. init passes the
 * app key and the two listener fields to the SDK, then preloads an interstitial. The two show
 * methods each turn an ad-type string into an ad-unit string resource and hand it to the SDK.
 */
package de.selrelix.wespin.controller;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.ansca.corona.CoronaEnvironment;
import com.ironsource.mediationsdk.IronSource;

import de.selrelix.wespin.DataSingleton;
import de.selrelix.wespin.R;
import de.selrelix.wespin.listener.IronSourceInterstitialListener;
import de.selrelix.wespin.listener.IronSourceRewardedVideoListener;

public class IronSourceController {

    IronSourceRewardedVideoListener mRewardedVideoListener = new IronSourceRewardedVideoListener();

    IronSourceInterstitialListener mInterstitialListener = new IronSourceInterstitialListener();

    /**
     * The context is used only to read the app key resource; the activity passed to the SDK comes
     * from CoronaEnvironment.
     */
    public void init(final Context context) {


        IronSource.init(CoronaEnvironment.getCoronaActivity(), context.getResources().getString(R.string.iron_source_app_key));

        IronSource.setRewardedVideoListener(mRewardedVideoListener);
        IronSource.setInterstitialListener(mInterstitialListener);

        // Only interstitials are preloaded here; no rewarded-video load is requested.
        IronSource.loadInterstitial();


    }

    /**
     * This method calls showRewardedVideo, not a load method, using the ad unit chosen from
     * rewardAdType.
     */
    public void loadRewardedVideo(final String rewardAdType){


        Application application = CoronaEnvironment.getCoronaActivity().getApplication();

        String key;
        // A null type throws a NullPointerException at the switch. Matching is exact and
        // case-sensitive, so a value such as "shop-default" falls through to the shop unit.
        switch (rewardAdType) {
            case "timer-reduction-rewarded":
                key = application.getApplicationContext().getResources().getString(R.string.iron_source_adunit_timer_reduction_rewarded);
                break;
            case "Shop-default":
                key = application.getApplicationContext().getResources().getString(R.string.iron_source_adunit_shop_rewardedvideo);
                break;
            case "ingame-rewardedvideo":
                key = application.getApplicationContext().getResources().getString(R.string.iron_source_adunit_ingame_rewardedvideo);
                break;
            case "teaser-rewardedvideo":
                key = application.getApplicationContext().getResources().getString(R.string.iron_source_adunit_teaser_rewardedvideo);
                break;
            default:
                key = application.getApplicationContext().getResources().getString(R.string.iron_source_adunit_shop_rewardedvideo);

        }


        IronSource.showRewardedVideo(key);

    }

    public void loadInterstitial(String interstitialAdType){
        // This takes the application from DataSingleton, not from the Corona activity as the
        // rewarded path does.
        MultiDexApplication application = DataSingleton.getInstance().getApplication();
        String key;
        // Every type, including unknown ones, resolves to the game-start interstitial resource.
        switch (interstitialAdType) {
            case "game-start-interstitial":
                key = application.getApplicationContext().getResources().getString(R.string.iron_sourcet_game_start_interstitial);
                break;
            default:
                key = application.getApplicationContext().getResources().getString(R.string.iron_sourcet_game_start_interstitial);
        }

        IronSource.showInterstitial(key);
    }
}
