/*
 * Sets up Google Mobile Ads and AdColony and loads rewarded-video and interstitial ads for the
 * Corona activity. init must run before loadRewardedVideo, since it creates the one rewarded-video
 * instance that loading reuses. Loading returns nothing: the same two listener objects receive the
 * ad callbacks, and callers reach the ad objects through the getters. Ad unit ids come from string
 * resources chosen by a source name.
 */
package de.selrelix.wespin.controller;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.adcolony.sdk.AdColony;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import de.selrelix.wespin.DataSingleton;
import de.selrelix.wespin.R;
import de.selrelix.wespin.listener.AdMobInterstitialListener;
import de.selrelix.wespin.listener.AdMobRewardedVideoListener;

public class AdMobController{
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Created once per controller and attached to every ad it loads, so all load and show
     * callbacks reach the same listener objects.
     */
    private AdMobRewardedVideoListener adMobVideoListener = new AdMobRewardedVideoListener();
    private AdMobInterstitialListener adMobInterstitialListener = new AdMobInterstitialListener();

    public void init(Context appContext){
        // The app id comes from resources, while AdColony and the rewarded instance below use the
        // Corona activity rather than appContext.
        MobileAds.initialize(appContext, appContext.getResources().getString(R.string.admob_id));
        String adColonyAppId = appContext.getResources().getString(R.string.adcolony_app_id);
        String adColonyZoneIdInterstitial = appContext.getResources().getString(R.string.adcolony_zone_id_interstitial);
        String adColonyZoneIdRewarded = appContext.getResources().getString(R.string.adcolony_zone_id_rewarded);
        AdColony.configure(CoronaEnvironment.getCoronaActivity(), adColonyAppId, adColonyZoneIdInterstitial, adColonyZoneIdRewarded);
        // A single rewarded-video instance per controller; later loads reuse it with different ad
        // unit ids.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(CoronaEnvironment.getCoronaActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(adMobVideoListener);
        mRewardedVideoAd.setImmersiveMode(true);
    }

    /**
     * Maps a source name to a rewarded ad unit id. "Shop-default" and any unknown source get the
     * same shop unit.
     */
    public void loadRewardedVideo(String source, Boolean forTesting){
        String adUnitId;
        switch(source){
            case "teaser-rewardedvideo":
                adUnitId = CoronaEnvironment.getCoronaActivity().getApplication().getApplicationContext().getResources().getString(R.string.admob_adunit_teaser_rewardedvideo);
                break;
            case "timer-reduction-rewarded":
                adUnitId = CoronaEnvironment.getCoronaActivity().getApplication().getApplicationContext().getResources().getString(R.string.admob_adunit_timer_reduction_rewarded);
                break;
            case "Shop-default":
                adUnitId = CoronaEnvironment.getCoronaActivity().getApplication().getApplicationContext().getResources().getString(R.string.admob_shop);
                break;
            case "ingame-rewardedvideo":
                adUnitId = CoronaEnvironment.getCoronaActivity().getApplication().getApplicationContext().getResources().getString(R.string.admob_adunit_ingame_rewardedvideo);
                break;
            default:
                adUnitId = CoronaEnvironment.getCoronaActivity().getApplication().getApplicationContext().getResources().getString(R.string.admob_shop);
                break;
        }
        // The getter returns null until init has run, so calling this first throws
        // NullPointerException.
        getAdMobRewardedVideoAd().loadAd(adUnitId, new AdRequest.Builder().build());
    }

    public void loadInterstitial(String source, Boolean forTesting){
        // A new interstitial is created on every load and replaces the previous one, so
        // getInterstitialAd returns only the latest.
        mInterstitialAd = new InterstitialAd(CoronaEnvironment.getCoronaActivity());
        mInterstitialAd.setAdListener(this.adMobInterstitialListener);
        MultiDexApplication application = DataSingleton.getInstance().getApplication();

        String adUnitId;
        // Every source, known or not, gets the game-start interstitial unit.
        switch(source){
            case "game-start-interstitial":
            default:
                adUnitId = application.getApplicationContext().getResources().getString(R.string.admob_adunit_game_start_interstitial);
                break;
        }
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setImmersiveMode(true);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public RewardedVideoAd getAdMobRewardedVideoAd(){
        return mRewardedVideoAd;
    }

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }
}
