/*
 * Relays AdMob rewarded-video callbacks to Lua as runtime events. On load, it sends a
 * start-playing event and shows the video if it is ready. The reward event is built in a
 * CoronaRuntimeTask against the runtime's LuaState. The opened, started, completed and
 * left-application callbacks only log.
 */
package de.selrelix.wespin.listener;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.naef.jnlua.LuaState;

import de.selrelix.wespin.DataSingleton;
import de.selrelix.wespin.utils.LuaUtils;

public class AdMobRewardedVideoListener implements RewardedVideoAdListener {

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("AdMob", "onRewardedVideoAdLoaded");

        // This event is sent before the ready check, whether or not the video is then shown.
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onAdMobRewardedVideoAdStartPlaying"));

        // The video is shown only if the controller's rewarded ad exists and reports that it has
        // loaded.
        if(DataSingleton.getInstance().getAdMobController().getAdMobRewardedVideoAd() != null && DataSingleton.getInstance().getAdMobController().getAdMobRewardedVideoAd().isLoaded()) {
            DataSingleton.getInstance().getAdMobController().getAdMobRewardedVideoAd().show();
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("AdMob", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("AdMob", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("AdMob", "onRewardedVideoAdClosed");

        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onAdMobRewardedVideoAdClosed"));
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i("AdMob", "onRewarded");
        // This builds the reward event directly with CoronaLua inside a runtime task, not through
        // LuaUtils. The task runs later with the runtime's LuaState: it creates the event on the
        // Lua stack and dispatches it.
        try {
            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState L = runtime.getLuaState();
                        CoronaLua.newEvent(L, "onAdMobRewarded");
                        CoronaLua.dispatchRuntimeEvent(L, 0);
                    } catch (Exception ex) {
                        FirebaseCrashlytics .getInstance().recordException(ex);
                    }

                }
            };
            // When no Corona activity is available, the task is never sent, so Lua gets no reward
            // event for this callback.
            if(CoronaEnvironment.getCoronaActivity() != null) {
                CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(task);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics .getInstance().recordException(ex);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("AdMob", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i("AdMob", "onRewardedVideoAdFailedToLoad");
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onAdMobRewardedVideoAdFailedToLoad"));
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("AdMob", "onRewardedVideoCompleted");
    }

}
