package de.selrelix.wespin.listener;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.naef.jnlua.LuaState;

import de.selrelix.wespin.utils.LuaUtils;

/**
 * Forwards IronSource rewarded video events to Lua; only close, reward and show failure reach Lua.
 */
public class IronSourceRewardedVideoListener implements RewardedVideoListener {
    /**
     * Invoked when the RewardedVideo ad view has opened.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("IronSource", "onRewardedVideoAdOpened");
    }

    /**
     * Invoked when the user is about to return to the application after closing the RewardedVideo ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("IronSource", "onRewardedVideoAdClosed");

        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onIronSourceRewardedVideoAdClosed"));
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available true when rewarded videos are available, false otherwise.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.i("IronSource", "onRewardedVideoAvailabilityChanged");
    }

    /**
     * Invoked when the video ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted() {
        Log.i("IronSource", "onRewardedVideoAdStarted");
    }

    /**
     * Invoked when the video ad finishes playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        Log.i("IronSource", "onRewardedVideoAdEnded");
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     *
     * @param placement - the Placement the user completed a video from.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.i("IronSource", "onRewardedVideoAdRewarded");
        try {
            // The Lua event is dispatched from a runtime task so the Lua state is used on its own
            // thread.
            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState L = runtime.getLuaState();
                        CoronaLua.newEvent(L, "onIronSourceRewarded");
                        CoronaLua.dispatchRuntimeEvent(L, 0);
                    } catch (Exception ex) {
                        FirebaseCrashlytics .getInstance().recordException(ex);
                    }

                }
            };
            // If no activity exists the reward event is dropped silently.
            if(CoronaEnvironment.getCoronaActivity() != null) {
                CoronaEnvironment.getCoronaActivity().getRuntimeTaskDispatcher().send(task);
            }
        } catch (Exception ex) {
            // Any failure is recorded, never rethrown into the SDK callback.
            FirebaseCrashlytics .getInstance().recordException(ex);
        }
    }


    /**
     * Invoked when RewardedVideo failed to show.
     *
     * @param error Indicates the reason why show failed.
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        Log.i("IronSource", "onRewardedVideoAdShowFailed");
        // Show failures reach Lua under the load failure event name.
        LuaUtils.dispatchRuntimeEvent(LuaUtils.newEvent("onIronSourceRewardedVideoAdFailedToLoad"));
    }

    /**
     * Invoked when the end user clicked on the Ad.
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.i("IronSource", "onRewardedVideoAdClicked");
    }
}
