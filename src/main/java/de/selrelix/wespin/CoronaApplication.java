/*
 * Sets up third-party SDKs when the process starts and reacts to the Corona runtime lifecycle.
 * onCreate registers a runtime listener, lets Appboy follow activity lifecycles, initializes
 * Freshchat, Intercom (as a guest) and AppsFlyer, whose callbacks fill the conversion and
 * attribution fields returned by the getters. The inner handler keeps the screen on, hides the
 * system bars, and copies launch-intent extras and deep-link query parameters into the static
 * intendParams map on load and on resume. On start it initializes the ad controllers on the UI
 * thread and hands the Firebase instance token to AppsFlyer. The badge count is reset to zero on
 * start, suspend and resume, and most SDK exceptions are caught and reported through
 * FirebaseController.recordException.
 */
package de.selrelix.wespin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.support.AppboyLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ironsource.mediationsdk.IronSource;

import de.selrelix.wespin.controller.AppLovinController;
import de.selrelix.wespin.controller.FirebaseController;
import de.selrelix.wespin.controller.HuaweiController;
import de.selrelix.wespin.controller.IronSourceController;
import de.selrelix.wespin.model.AppsFlyerAttributionData;
import de.selrelix.wespin.model.AppsFlyerConversionData;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Used as the process Application; onCreate hands this instance to DataSingleton so other code can
 * reach its getters and controllers.
 */
public class CoronaApplication extends MultiDexApplication {
    private String appPackage = null;
    private AppLovinController appLovinController = new AppLovinController();
    private HuaweiController huaweiController = new HuaweiController();
    private IronSourceController ironSourceController = new IronSourceController();
    /**
     * Null until AppsFlyer reports conversion data, so callers of the getter must handle null.
     */
    private AppsFlyerConversionData appsFlyerConversionData = null;
    /**
     * Null until AppsFlyer reports an app-open attribution.
     */
    private AppsFlyerAttributionData appsFlyerAttributionData = null;
    /**
     * Only stored and returned here; it is assigned from outside through the setter.
     */
    private Intent installReferalData = null;
    private Boolean kwizzadReady = false;
    private Integer kwizzAdTotalReward = null;
    /**
     * Static and replaced as a whole, not merged: onLoaded always builds a new map, and onResumed
     * builds one only when the resumed intent carries a data URI. It is null before onLoaded runs,
     * and as a TreeMap its keys iterate in sorted order.
     */
    public static TreeMap<String, String> intendParams;
    /**
     * Created inside a Runnable posted to the UI thread in onStarted, so it is bound to the main
     * looper; it stays null until that Runnable has run.
     */
    public Handler uiMainThreadHandler;


    public Integer getKwizzAdTotalReward() {
        return kwizzAdTotalReward;
    }

    public Intent getInstallReferalData() {
        return installReferalData;
    }

    public void setInstallReferalData(Intent installReferalData) {
        this.installReferalData = installReferalData;
    }

    public AppsFlyerConversionData getAppsFlyerConversionData() {
        return appsFlyerConversionData;
    }

    public AppsFlyerAttributionData getAppsFlyerAttributionData() {
        return appsFlyerAttributionData;
    }

    public IronSourceController getIronSourceController() {
        return ironSourceController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read first because the Intercom user attributes below include it.
        appPackage = getApplicationContext().getResources().getString(R.string.app_package);
        // Registered in onCreate so the listener is in place before the Corona runtime loads and
        // fires onLoaded.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
        AppboyLogger.setLogLevel(Log.VERBOSE);

        // Lets the Appboy SDK observe the lifecycle events of each activity the app opens.
        registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener(true,true));
        DataSingleton.getInstance().setApplication(this);

        FreshchatConfig freshchatConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID", "YOUR_FRESHCHAT_APP_KEY");
        freshchatConfig.setDomain("msdk.eu.freshchat.com");
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        freshchatConfig.setResponseExpectationEnabled(true);
        // Freshchat is configured with the EU messaging domain, with camera and gallery
        // attachments and the response-expectation display enabled, before init is called.
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        // The user stays unidentified; the attributes below only label it as a guest and record
        // the app package so sessions can be told apart by package.
        Intercom.client().registerUnidentifiedUser();
        UserAttributes attributes = new UserAttributes.Builder()
                .withName("[guest]")
                .withCustomAttribute("username", "[guest]")
                .withCustomAttribute("app_package", appPackage)
                .build();
        Intercom.client().updateUser(attributes);


        // Each success callback builds a fresh object instead of updating the previous one, so
        // fields missing from a later payload end up unset rather than keeping older values.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                appsFlyerConversionData = new AppsFlyerConversionData();

                // Only these six keys are copied and all others are ignored; values are stored in
                // their string form, so a Boolean true for is_first_launch becomes "true".
                for (String attrName : conversionData.keySet()) {
                    if ("media_source".equals(attrName)) {
                        appsFlyerConversionData.setMediaSource(conversionData.get(attrName).toString());
                    }
                    if ("campaign".equals(attrName)) {
                        appsFlyerConversionData.setCampaign(conversionData.get(attrName).toString());
                    }
                    if ("agency".equals(attrName)) {
                        appsFlyerConversionData.setAgency(conversionData.get(attrName).toString());
                    }
                    if ("adset".equals(attrName)) {
                        appsFlyerConversionData.setAdset(conversionData.get(attrName).toString());
                    }
                    if ("af_siteid".equals(attrName)) {
                        appsFlyerConversionData.setSiteId(conversionData.get(attrName).toString());
                    }
                    if ("is_first_launch".equals(attrName)) {
                        appsFlyerConversionData.setIsFirstLaunch(conversionData.get(attrName).toString());
                    }
                }

            }

            @Override
            public void onConversionDataFail(String s) {
                Log.e("AppsFlyer-hype", "onInstallConversionFailure " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

                // Defaults the command to "none" so readers get a non-null command when the opened
                // link carries no app_cmd.
                appsFlyerAttributionData = new AppsFlyerAttributionData();
                appsFlyerAttributionData.setAppCmd("none");

                for (String attrName : attributionData.keySet()) {
                    if ("app_cmd".equals(attrName)) {
                        appsFlyerAttributionData.setAppCmd(attributionData.get(attrName));
                    }
                    if ("app_cmd_param".equals(attrName)) {
                        appsFlyerAttributionData.setAppCmdParam(attributionData.get(attrName));
                    }
                }

            }

            @Override
            public void onAttributionFailure(String s) {
                Log.e("AppsFlyer", "onAttributionFailure " + s);
            }
        };

        // The dev key comes from resources; any exception here is reported and the app keeps
        // running without AppsFlyer tracking.
        try {
            String AFDevKey = this.getApplicationContext().getResources().getString(R.string.appsflyer_dev_key);
            AppsFlyerLib.getInstance().init(AFDevKey, conversionListener, this.getApplicationContext());
            AppsFlyerLib.getInstance().setDebugLog(true);
            // Turns off collection of the IMEI and Android ID before tracking starts.
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().startTracking(this);
        } catch (Exception e) {
            FirebaseController.recordException(e);
        }
    }

    /**
     * Receives the Corona runtime callbacks; every method here relies on
     * CoronaEnvironment.getCoronaActivity() returning the running activity.
     */
    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
        @Override
        public void onLoaded(CoronaRuntime runtime) {
            // Both helpers post their work to the UI thread, so the window changes may take effect
            // after this callback returns.
            hideSystemUI();

            turnSuspendOff();
            // Passes the activity so AppsFlyer can read its launch intent for deep-link data.
            AppsFlyerLib.getInstance().sendDeepLinkData(CoronaEnvironment.getCoronaActivity());

            Intent intent = CoronaEnvironment.getCoronaActivity().getIntent();
            Log.d("FCM", "intent:" + intent);
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    Log.d("FCM", "Key: " + key + " Value: " + value);
                }
            }
            // Extras are copied first and URI query parameters second, so a query parameter
            // overrides an extra with the same key; for example, extra slug=a with URI ?slug=b
            // leaves slug=b.
            intendParams = new TreeMap<String, String>();
            if (intent != null) {
                // getStringExtra returns null both for a missing key and for a non-String extra,
                // so only String-valued extras among these six are kept.
                if(intent.getStringExtra("dl") != null) {
                    intendParams.put("dl", intent.getStringExtra("dl"));
                }
                if(intent.getStringExtra("slug") != null) {
                    intendParams.put("slug", intent.getStringExtra("slug"));
                }
                if(intent.getStringExtra("rewardId") != null) {
                    intendParams.put("rewardId", intent.getStringExtra("rewardId"));
                }
                if(intent.getStringExtra("pushRewardId") != null) {
                    intendParams.put("pushRewardId", intent.getStringExtra("pushRewardId"));
                }
                if(intent.getStringExtra("pushHistoryId") != null) {
                    intendParams.put("pushHistoryId", intent.getStringExtra("pushHistoryId"));
                }
                if(intent.getStringExtra("rewardCode") != null) {
                    intendParams.put("rewardCode", intent.getStringExtra("rewardCode"));
                }
            } else {
                System.out.println("intent not found1");
            }

            if(intent != null && intent.getData() != null) {
                Log.i("Jackpot", "intent found");
                Uri data = intent.getData();
                // getQueryParameter returns the first value of a repeated key, so ?x=1&x=2 stores
                // x=1.
                for (String key : data.getQueryParameterNames()) {
                    intendParams.put(key, data.getQueryParameter(key));
                }
            } else {
                System.out.println("no intend found");
            }
        }

        @Override
        public void onStarted(CoronaRuntime runtime) {

            hideSystemUI();
            // The token request is asynchronous; a failed task is dropped silently, and a
            // successful token is registered with AppsFlyer for uninstall measurement.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    String deviceToken = task.getResult().getToken();
                    AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), deviceToken);
                }
            });

            // The controllers are initialized in the order AdMob, IronSource, Huawei, AppLovin
            // inside one try block, so an exception from one skips every controller after it.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // A no-argument Handler binds to the current thread's looper, which here is
                    // the main thread.
                    uiMainThreadHandler = new Handler();
                    CoronaEnvironment.getCoronaActivity().findViewById(android.R.id.content);

                    Log.i("TextBubbleView", "start");

                    try {
                        DataSingleton.getInstance().getAdMobController().init(getApplicationContext());
                        ironSourceController.init(CoronaEnvironment.getCoronaActivity().getApplication());
                        huaweiController.init(CoronaEnvironment.getCoronaActivity().getApplication());
                        appLovinController.init(getApplicationContext());
                    } catch (Exception e) {
                        FirebaseController.recordException(e);
                    }

                }
            });
            // Runs right away on the calling thread, without waiting for the posted Runnable
            // above.
            setBadge(CoronaEnvironment.getApplicationContext(),0);
        }

        @Override
        public void onSuspended(CoronaRuntime runtime) {

            try {
                // Clearing the intent means onResumed sees no data URI on the next resume, so the
                // launch deep link is not parsed a second time.
                CoronaEnvironment.getCoronaActivity().setIntent(null);
                setBadge(CoronaEnvironment.getApplicationContext(),0);
                // Pairs with IronSource.onResume in onResumed so the SDK follows the activity's
                // foreground state.
                IronSource.onPause(CoronaEnvironment.getCoronaActivity());
            } catch (Exception e) {
                FirebaseController.recordException(e);
            }

        }

        @Override
        public void onResumed(CoronaRuntime runtime) {

            try {
                // Reapplied on every resume, along with the keep-screen-on flag.
                hideSystemUI();
                turnSuspendOff();
                IronSource.onResume(CoronaEnvironment.getCoronaActivity());

                Intent intent = CoronaEnvironment.getCoronaActivity().getIntent();

                if(intent != null && intent.getData() != null) {
                    Log.i("FCM", "Intent-Type:" + intent.getType());
                    Uri data = intent.getData();

                    // Unlike onLoaded, only URI query parameters are read here and extras are
                    // ignored; without a data URI the previous map is left unchanged.
                    intendParams = new TreeMap<String, String>();
                    for (String key : data.getQueryParameterNames()) {
                        intendParams.put(key, data.getQueryParameter(key));
                        System.out.println("Intent params k:" + key + " v: " + data.getQueryParameter(key));
                    }
                } else {
                    System.out.println("no intend found");
                }

                setBadge(CoronaEnvironment.getApplicationContext(),0);

            } catch (Exception e) {
                FirebaseController.recordException(e);
            }
        }

        /**
         * Nothing is released on exit; the SDKs started above are left as they are.
         */
        @Override
        public void onExiting(CoronaRuntime runtime) {

        }

        /**
         * Sends the launcher a badge-count broadcast naming this package and its launcher
         * activity; it returns early when the context is null or no launcher activity is found.
         * Only launchers that listen for this action act on it.
         */
        private void setBadge(Context context, int count) {
            if (context == null) {
                return;
            }
            try {
                String launcherClassName = getLauncherClassName(context);
                if (launcherClassName == null) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcherClassName);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                FirebaseController.recordException(e);
            }
        }

        /**
         * Queries every MAIN/LAUNCHER activity and returns the class name of the first whose
         * package matches this app's package (ignoring case), or null when none matches.
         */
        private String getLauncherClassName(Context context) {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                    return resolveInfo.activityInfo.name;
                }
            }
            return null;
        }

        /**
         * The flag stays on the window until it is cleared, and nothing in this class clears it.
         */
        private void turnSuspendOff() {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CoronaEnvironment.getCoronaActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e) {
                        FirebaseController.recordException(e);
                    }
                }
            });
        }

        /**
         * Works by Android version: on P and later it lets content extend into the display cutout;
         * on KitKat and later it hides both bars in sticky immersive mode; on Jelly Bean to KitKat
         * it hides only the status bar; older versions get no change.
         */
        private void hideSystemUI() {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                        if (activity == null) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // The attributes object is changed in place and then set on the window
                            // again, because the window only applies attribute changes passed
                            // through setAttributes.
                            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Hide the status and navigation bars (immersive sticky mode).
                            int newUIOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            // Applied to the Corona overlay view; in sticky immersive mode a swipe
                            // shows the bars briefly and they hide again without further calls.
                            activity.getOverlayView().setSystemUiVisibility(newUIOptions);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Hide the status bar.
                            int newUIOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                            // Only the status bar can be hidden this way here, so the navigation
                            // bar stays visible.
                            activity.getOverlayView().setSystemUiVisibility(newUIOptions);
                        }
                    } catch (Exception e) {
                        FirebaseController.recordException(e);
                    }
                }
            });
        }
    }
}
