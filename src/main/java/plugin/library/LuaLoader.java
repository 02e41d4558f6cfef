/*
 * Exposes native Android features to a Corona Lua game as one library table: invoke builds a
 * NamedJavaFunction wrapper per Lua function and registers them under the name passed to
 * require(), and each wrapper's invoke forwards the LuaState to the outer method of the same name.
 * Those methods read positional arguments from the Lua stack, call platform services or SDKs
 * (analytics, chat, notifications, in-app billing, particle effects, web views) and return how
 * many values they pushed. Work that touches views is posted to the UI thread, and results that
 * arrive later reach Lua as runtime events queued through the runtime task dispatcher or LuaUtils,
 * not as return values. Shared state includes the listener reference set by init and released in
 * onExiting, the fullscreen flag for web views, a one-thread scheduler for delayed particle
 * bursts, and a static Samsung billing controller that samsungInit must create before the other
 * samsung functions run.
 */
package plugin.library;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaWebView;
import com.appboy.Appboy;
import com.appboy.AppboyUser;
import com.appsflyer.AppsFlyerLib;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatCallbackStatus;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.UnreadCountCallback;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.gms.instantapps.InstantApps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.OTCallback;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import de.selrelix.wespin.CoronaApplication;
import de.selrelix.wespin.DataSingleton;
import de.selrelix.wespin.NotificationFactory;
import de.selrelix.wespin.R;
import de.selrelix.wespin.controller.BubbleDialogController;
import de.selrelix.wespin.controller.FirebaseController;
import de.selrelix.wespin.controller.GoogleController;
import de.selrelix.wespin.controller.HuaweiInAppPaymentController;
import de.selrelix.wespin.controller.InfoPointerController;
import de.selrelix.wespin.controller.SamsungIAPController;
import de.selrelix.wespin.controller.TextBubbleController;
import de.selrelix.wespin.model.AppsFlyerAttributionData;
import de.selrelix.wespin.model.AppsFlyerConversionData;
import de.selrelix.wespin.model.NotificationData;
import de.selrelix.wespin.model.NotificationRewardData;
import de.selrelix.wespin.utils.LuaUtils;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Corona creates this class when Lua calls require() on the plugin and then calls invoke on it; as
 * a CoronaRuntimeListener the same instance also gets lifecycle callbacks, of which only onExiting
 * does any work.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Created once in the constructor and shared by createNotification and cancelNotification, so
     * both work through the same factory instance.
     */
    private NotificationFactory notificationFactory;

    /**
     * Registers for runtime callbacks first, so onExiting later runs on this instance and can
     * release any listener reference that init took.
     */
    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);


        // Built from the application context, which outlives any single activity, so the factory
        // does not hold on to the Corona activity.
        notificationFactory = new NotificationFactory(CoronaEnvironment.getApplicationContext());


    }

    /**
     * Called when this plugin is being loaded via the Lua require() function.
     * Registers the plugin's functions under the library name passed to require().
     *
     * @param L Reference to the Lua state that the require() function was called from.
     * @return Returns the number of values that the require() function will return.
     * <p>
     * Expected to return 1, the library that the require() function is loading.
     */
    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new InitWrapper(),
                new InitUserIdWrapper(),
                new SetDeviceIdWrapper(),
                new ShowParticleEffectWrapper(),
                new LogLuaErrorWrapper(),
                new GetDeviceIdWrapper(),
                new GetDeviceSizeWrapper(),
                new GetBundleIdWrapper(),
                new RegisterIntercomWrapper(),
                new ShowIntercomWrapper(),
                new HideSystemUIWrapper(),
                new TrackGoogleAnalyticsEventWrapper(),
                new TrackGoogleAnalyticsScreenWrapper(),
                new TrackShopItemClickWrapper(),
                new TrackRevenueEventWrapper(),
                new GetStartingParamsWrapper(),
                new DeleteStartingParamsWrapper(),
                new GetTotalDeviceMemoryWrapper(),
                new GetConnectionTypeWrapper(),
                new SetWebViewSettingsWrapper(),
                new GetSpecialLocaleWrapper(),
                new TrackAppsFlyerEventWrapper(),
                new CallJSGetGameSessionGamomatWrapper(),
                new CallJSStartCasinoFreespinsGamomatWrapper(),
                new CallJSReloadCoinsGamomatWrapper(),
                new StartNewAppWrapper(),
                new IsNewAppAvailableWrapper(),
                new StartOldAppWrapper(),
                new GetOneSignalDataWrapper(),
                new GetFCMTokenWrapper(),
                new TrackAppsFlyerPaymentEventWrapper(),
                new LogLuaDetailErrorWrapper(),
                new TrackFirebaseEventWrapper(),
                new GetAppsFlyerDataWrapper(),
                new SetFirebaseAnalyticsEnabledWrapper(),
                new GetIdentifierForAdvertisingWrapper(),
                new CreateNotificationWrapper(),
                new CancelNotificationWrapper(),
                new ShowTextBubbleWrapper(),
                new HideTextBubbleWrapper(),
                new ShowInfoPointerWrapper(),
                new HideInfoPointerWrapper(),
                new ShowBubbleDialogWrapper(),
                new HuaweigetProductInformationWrapper(),
                new HuaweiLoadProductsWrapper(),
                new HuaweiPurchaseWrapper(),
                new HuaweiConsumePurchaseWrapper(),
                new HuaweiInitWrapper(),
                new SamsungInitWrapper(),
                new SamsungLoadProductsWrapper(),
                new SamsungConsumePurchaseWrapper(),
                new SamsungPurchaseWrapper(),
                new HideBubbleDialogWrapper(),
                new TrackLevelupWrapper(),
                new TrackEarnedChipsWrapper(),
                new TrackPurchaseWrapper(),
                new TrackStartProgressionEventWrapper(),
                new TrackEndProgressionEventWrapper(),
                new StartParticleAnimationWithPathWrapper(),
                new TrackTutorialCompleteEventWrapper(),
                new HasNotchWrapper(),
                new FireBaseStartTraceWrapper(),
                new FireBaseIncrementTraceMetricWrapper(),
                new FireBaseStopTraceWrapper(),
                new GetInstantAppCookieWrapper(),
                new ShowGoogleSignInWrapper(),
                new GoogleSignInRefreshTokenWrapper(),
                new TrackBrazePurchaseWrapper(),
                new GetAppsFlyerAppCommandWrapper(),
                new SendBrazeUserPropertiesWrapper(),
                new ShowFreshChatWrapper(),
                new RegisterFreshChatWrapper(),
                new GetFreshChatUnReadCountWrapper(),
                new ShowOneTrustWrapper(),

        };

        // Argument 1 is the module name that require() passes in; register puts every wrapper into
        // a table under that name and leaves the table on the stack, which is why the method
        // returns 1.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);
        // Returning 1 indicates that the Lua require() function will return the above Lua library.
        return 1;
    }

    /**
     * Releases the registry reference taken by init so the Lua function can be garbage-collected,
     * then sets the field back to -1, the value that means no listener is held.
     */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        // Make sure we've removed our Lua listener.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = -1;
    }

    /**
     * Required by CoronaRuntimeListener; the started, suspended, resumed and loaded callbacks take
     * no action in this plugin.
     */
    @Override
    public void onStarted(CoronaRuntime runtime) {
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {

    }

    /**
     * Each wrapper class pairs the name Lua sees, from getName, with an invoke that forwards the
     * LuaState to the outer method of the same name and returns its count of pushed values.
     * Changing a getName string changes the Lua API. As inner classes, wrappers can also reach
     * private outer methods.
     */
    private class ShowOneTrustWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return showOneTrust(luaState);
        }

        @Override
        public String getName() {
            return "showOneTrust";
        }
    }

    /**
     * The Lua call returns nothing directly; the unread count arrives later as an
     * onFreshChatUnreadCount runtime event.
     */
    private class GetFreshChatUnReadCountWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return getFreshChatUnReadCount(luaState);
        }

        @Override
        public String getName() {
            return "getFreshChatUnReadCount";
        }
    }

    private class RegisterFreshChatWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return registerFreshChat(luaState);
        }

        @Override
        public String getName() {
            return "registerFreshChat";
        }
    }

    private class ShowFreshChatWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return showFreshChat(luaState);
        }

        @Override
        public String getName() {
            return "showFreshChat";
        }
    }

    private class SendBrazeUserPropertiesWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return sendBrazeUserProperties(luaState);
        }

        @Override
        public String getName() {
            return "sendBrazeUserProperties";
        }
    }

    private class GetAppsFlyerAppCommandWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return getAppsFlyerAppCommand(luaState);
        }

        @Override
        public String getName() {
            return "getAppsFlyerAppCommand";
        }
    }

    private class GoogleSignInRefreshTokenWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return googleSignInRefreshToken(luaState);
        }

        @Override
        public String getName() {
            return "googleSignInRefreshToken";
        }
    }

    private class TrackBrazePurchaseWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return trackBrazePurchase(luaState);
        }

        @Override
        public String getName() {
            return "trackBrazePurchase";
        }
    }

    private class ShowGoogleSignInWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return showGoogleSignIn(luaState);
        }

        @Override
        public String getName() {
            return "showGoogleSignIn";
        }
    }

    private class GetInstantAppCookieWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return getInstantAppCookie(luaState);
        }

        @Override
        public String getName() {
            return "getInstantAppCookie";
        }
    }

    /**
     * samsungInit must run before samsungLoadProducts, samsungConsumePurchase and samsungPurchase,
     * because all three call the static controller that samsungInit creates.
     */
    private class SamsungInitWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return samsungInit(luaState);
        }

        @Override
        public String getName() {
            return "samsungInit";
        }
    }

    private class SamsungConsumePurchaseWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return samsungConsumePurchase(luaState);
        }

        @Override
        public String getName() {
            return "samsungConsumePurchase";
        }
    }

    private class SamsungLoadProductsWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return samsungLoadProducts(luaState);
        }

        @Override
        public String getName() {
            return "samsungLoadProducts";
        }
    }

    private class SamsungPurchaseWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return samsungPurchase(luaState);
        }

        @Override
        public String getName() {
            return "samsungPurchase";
        }
    }

    private class HuaweiInitWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return huaweiInit(luaState);
        }

        @Override
        public String getName() {
            return "huaweiInit";
        }
    }

    private class HuaweiConsumePurchaseWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return huaweiConsumePurchase(luaState);
        }

        @Override
        public String getName() {
            return "huaweiConsumePurchase";
        }
    }

    /**
     * The Lua name keeps the lowercase g exactly as written here, so Lua code must call
     * huaweigetProductInformation with that spelling.
     */
    private class HuaweigetProductInformationWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return huaweigetProductInformation(luaState);
        }

        @Override
        public String getName() {
            return "huaweigetProductInformation";
        }
    }

    private class HuaweiLoadProductsWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return huaweiLoadProducts(luaState);
        }

        @Override
        public String getName() {
            return "huaweiLoadProducts";
        }
    }

    private class HuaweiPurchaseWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return huaweiPurchase(luaState);
        }

        @Override
        public String getName() {
            return "huaweiPurchase";
        }
    }

    private class FireBaseStopTraceWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return fireBaseStopTrace(luaState);
        }

        @Override
        public String getName() {
            return "fireBaseStopTrace";
        }
    }

    private class FireBaseIncrementTraceMetricWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return fireBaseIncrementTraceMetric(luaState);
        }

        @Override
        public String getName() {
            return "fireBaseIncrementTraceMetric";
        }
    }

    private class FireBaseStartTraceWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return fireBaseStartTrace(luaState);
        }

        @Override
        public String getName() {
            return "fireBaseStartTrace";
        }
    }

    private class StartParticleAnimationWithPathWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return startParticleAnimationWithPath(luaState);
        }

        @Override
        public String getName() {
            return "startParticleAnimationWithPath";
        }
    }

    private class TrackTutorialCompleteEventWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return trackTutorialCompleteEvent(luaState);
        }

        @Override
        public String getName() {
            return "trackTutorialCompleteEvent";
        }
    }

    private class HideBubbleDialogWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return hideBubbleDialog(luaState);
        }

        @Override
        public String getName() {
            return "hideBubbleDialog";
        }
    }

    private class TrackEndProgressionEventWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return trackEndProgressionEvent(luaState);
        }

        @Override
        public String getName() {
            return "trackEndProgressionEvent";
        }
    }

    private class ShowBubbleDialogWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return showBubbleDialog(luaState);
        }

        @Override
        public String getName() {
            return "showBubbleDialog";
        }
    }

    private class TrackStartProgressionEventWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return trackStartProgressionEvent(luaState);
        }

        @Override
        public String getName() {
            return "trackStartProgressionEvent";
        }
    }

    private class HideInfoPointerWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return hideInfoPointer(luaState);
        }

        @Override
        public String getName() {
            return "hideInfoPointer";
        }
    }

    private class TrackPurchaseWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return trackPurchase(luaState);
        }

        @Override
        public String getName() {
            return "trackPurchase";
        }
    }

    private class ShowInfoPointerWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return showInfoPointer(luaState);
        }

        @Override
        public String getName() {
            return "showInfoPointer";
        }
    }

    private class TrackEarnedChipsWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return trackEarnedChips(luaState);
        }

        @Override
        public String getName() {
            return "trackEarnedChips";
        }
    }

    private class HideTextBubbleWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return hideTextBubble(luaState);
        }

        @Override
        public String getName() {
            return "hideTextBubble";
        }
    }

    private class TrackLevelupWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return trackLevelup(luaState);
        }

        @Override
        public String getName() {
            return "trackLevelup";
        }
    }

    private class ShowTextBubbleWrapper implements NamedJavaFunction {

        @Override
        public int invoke(LuaState luaState) {
            return showTextBubble(luaState);
        }

        @Override
        public String getName() {
            return "showTextBubble";
        }
    }

    private class CancelNotificationWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return cancelNotification(luaState);
        }

        @Override
        public String getName() {
            return "cancelNotification";
        }
    }

    private class CreateNotificationWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return createNotification(luaState);
        }

        @Override
        public String getName() {
            return "createNotification";
        }
    }

    private class SetFirebaseAnalyticsEnabledWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return setFirebaseAnalyticsEnabled(luaState);
        }

        @Override
        public String getName() {
            return "setFirebaseAnalyticsEnabled";
        }
    }

    private class GetAppsFlyerDataWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getAppsFlyerData(luaState);
        }

        @Override
        public String getName() {
            return "getAppsFlyerData";
        }
    }

    private class TrackFirebaseEventWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return trackFirebaseEvent(luaState);
        }

        @Override
        public String getName() {
            return "trackFirebaseEvent";
        }
    }

    private class GetFCMTokenWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getFCMToken(luaState);
        }

        @Override
        public String getName() {
            return "getFCMToken";
        }
    }

    /**
     * Forwards to a private outer method; the other wrappers with private targets are those for
     * getFCMToken, showIntercom, showFreshChat, showParticleEffect and trackRevenueEvent.
     */
    private class GetOneSignalDataWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getOneSignalData(luaState);
        }

        @Override
        public String getName() {
            return "getOneSignalData";
        }
    }


    private class StartOldAppWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return startOldApp(luaState);
        }

        @Override
        public String getName() {
            return "startOldApp";
        }
    }

    private class IsNewAppAvailableWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return isNewAppAvailable(luaState);
        }

        @Override
        public String getName() {
            return "isNewAppAvailable";
        }
    }

    private class StartNewAppWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return startNewApp(luaState);
        }

        @Override
        public String getName() {
            return "startNewApp";
        }
    }

    private class CallJSReloadCoinsGamomatWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return callJSReloadCoinsGamomat(luaState);
        }

        @Override
        public String getName() {
            return "callJSReloadCoinsGamomat";
        }
    }

    private class CallJSGetGameSessionGamomatWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return callJSGetGameSessionGamomat(luaState);
        }

        @Override
        public String getName() {
            return "callJSGetGameSessionGamomat";
        }
    }

    private class CallJSStartCasinoFreespinsGamomatWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return callJSStartCasinoFreespinsGamomat(luaState);
        }

        @Override
        public String getName() {
            return "callJSStartCasinoFreespinsGamomat";
        }
    }

    private class RegisterIntercomWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return registerIntercom(luaState);
        }

        @Override
        public String getName() {
            return "registerIntercom";
        }
    }

    private class TrackAppsFlyerPaymentEventWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return trackAppsFlyerPaymentEvent(luaState);
        }

        @Override
        public String getName() {
            return "trackAppsFlyerPaymentEvent";
        }
    }

    private class TrackAppsFlyerEventWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return trackAppsFlyerEvent(luaState);
        }

        @Override

        public String getName() {
            return "trackAppsFlyerEvent";
        }
    }

    private class ShowIntercomWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return showIntercom(luaState);
        }

        @Override

        public String getName() {
            return "showIntercom";
        }
    }

    /**
     * After Lua calls this, getStartingParams reads the cleared field and returns no table.
     */
    private class DeleteStartingParamsWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return deleteStartingParams(luaState);
        }

        @Override

        public String getName() {
            return "deleteStartingParams";
        }
    }

    private class GetStartingParamsWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getStartingParams(luaState);
        }

        @Override

        public String getName() {
            return "getStartingParams";
        }
    }

    private class LogLuaDetailErrorWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return logLuaDetailError(luaState);
        }

        @Override

        public String getName() {
            return "logLuaDetailError";
        }
    }

    private class LogLuaErrorWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return logLuaError(luaState);
        }

        @Override

        public String getName() {
            return "logLuaError";
        }
    }

    private class ShowParticleEffectWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return showParticleEffect(luaState);
        }

        @Override

        public String getName() {
            return "showParticleEffect";
        }
    }

    private class TrackRevenueEventWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return trackRevenueEvent(luaState);
        }

        @Override

        public String getName() {
            return "trackRevenueEvent";
        }
    }

    private class TrackShopItemClickWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return trackShopItemClick(luaState);
        }

        @Override

        public String getName() {
            return "trackShopItemClick";
        }
    }


    private class TrackGoogleAnalyticsScreenWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return trackGoogleAnalyticsScreen(luaState);
        }

        @Override

        public String getName() {
            return "trackGoogleAnalyticsScreen";
        }
    }

    private class TrackGoogleAnalyticsEventWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return trackGoogleAnalyticsEvent(luaState);
        }

        @Override

        public String getName() {
            return "trackGoogleAnalyticsEvent";
        }
    }

    private class GetConnectionTypeWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getConnectionType(luaState);
        }

        @Override

        public String getName() {
            return "getConnectionType";
        }
    }

    private class GetTotalDeviceMemoryWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getTotalDeviceMemory(luaState);
        }

        @Override

        public String getName() {
            return "getTotalDeviceMemory";
        }
    }


    private class GetSpecialLocaleWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getSpecialLocale(luaState);
        }

        @Override

        public String getName() {
            return "getSpecialLocale";
        }
    }

    private class GetIdentifierForAdvertisingWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getIdentifierForAdvertising(luaState);
        }

        @Override

        public String getName() {
            return "getIdentifierForAdvertising";
        }
    }

    private class SetWebViewSettingsWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return setWebViewSettings(luaState);
        }

        @Override

        public String getName() {
            return "setWebViewSettings";
        }
    }

    private class GetBundleIdWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getBundleId(luaState);
        }

        @Override

        public String getName() {
            return "getBundleId";
        }
    }

    /**
     * Lua's hideSystemUI resolves to the public overload that takes a LuaState, not the private
     * no-argument one that does the UI work.
     */
    private class HideSystemUIWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return hideSystemUI(luaState);
        }

        @Override

        public String getName() {
            return "hideSystemUI";
        }
    }

    private class InitUserIdWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return initUserId(luaState);
        }

        @Override

        public String getName() {
            return "initUserId";
        }
    }

    private class GetDeviceSizeWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getDeviceSize(luaState);
        }

        @Override

        public String getName() {
            return "getDeviceSize";
        }
    }

    private class HasNotchWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return hasNotch(luaState);
        }

        @Override

        public String getName() {
            return "hasNotch";
        }
    }

    private class GetDeviceIdWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return getDeviceId(luaState);
        }

        @Override

        public String getName() {
            return "getDeviceId";
        }
    }

    private class SetDeviceIdWrapper implements NamedJavaFunction {
        @Override
        public int invoke(LuaState luaState) {
            return setDeviceId(luaState);
        }

        @Override

        public String getName() {
            return "setDeviceId";
        }
    }

    /**
     * Exposes the plugin's init() method to Lua.
     */

    private class InitWrapper implements NamedJavaFunction {
        /**
         * Gets the name that will be used by Lua to call the init() function.
         */
        @Override

        public String getName() {
            return "init";
        }

        /**
         * Forwards the Lua call to the outer init() method.
         */
        @Override

        public int invoke(LuaState luaState) {
            return init(luaState);
        }
    }

    // [Lua] init(listener)
    public int init(LuaState L) {
        // CoronaLua.isListener accepts argument 1 only if it is a function or a table listener for
        // EVENT_NAME; newRef then pins it in the Lua registry and keeps the integer handle. Any
        // other argument leaves fListener as it was, which is -1 until a listener is accepted.
        // Nothing is pushed, so init returns no values.
        if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
            fListener = CoronaLua.newRef(L, 1);
        }

        return 0;
    }

    // Event name the listener passed to init() is checked against.
    private static final String EVENT_NAME = "pluginlibraryevent";

    // Reference to the Lua listener function registered via init().
    private int fListener = -1;

    // Schedules the follow-up particle bursts of the animations.
    private static final ScheduledExecutorService worker = Executors.newScheduledThreadPool(1);

    /**
     * Lua entry point: delegates to the private overload, which only posts work to the UI thread,
     * and returns 0 values at once without waiting for the bars to hide.
     */
    public int hideSystemUI(LuaState L) {
        hideSystemUI();
        return 0;
    }

    private void hideSystemUI() {
        // The activity is fetched here only to reach runOnUiThread; view flags may only be changed
        // on the UI thread, so the actual work happens inside the posted runnable.
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetched again when the runnable really runs, and a null activity at that
                    // point ends it quietly instead of throwing.
                    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                    if (activity == null) {
                        return;
                    }

                    // API 19 and newer hide both bars in immersive sticky mode; API 16 to 18 only
                    // hide the status bar; older versions do nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The three LAYOUT flags keep the content laid out as if the bars were
                        // already hidden, so it does not jump when they go; IMMERSIVE_STICKY lets
                        // a swipe reveal the bars briefly and then hides them again without
                        // clearing these flags.
                        activity.getOverlayView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.getOverlayView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                } catch (Exception ex) {
                    // By the time this runs the Lua call has already returned, so a failure can
                    // only be logged, not reported back to Lua.
                    Log.e("Corona", "Error in hideSystemUI", ex);
                }
            }
        });
    }


    /**
     * Returns exactly six values in this order: media source, campaign, agency, ad set, site id
     * and the first-launch flag, all as strings. A null field becomes nil in its slot, and when
     * the application holds no conversion data or reading it throws, all six are nil, so Lua can
     * always unpack six results.
     */
    public int getAppsFlyerData(LuaState L) {
        try {
            // The conversion data lives on the application object, which must be a
            // CoronaApplication; a failed cast or a missing activity lands in the catch below.
            AppsFlyerConversionData appsFlyerConversionData = ((CoronaApplication) CoronaEnvironment.getCoronaActivity().getApplication()).getAppsFlyerConversionData();
            if (appsFlyerConversionData != null) {

                if (appsFlyerConversionData.getMediaSource() != null) {
                    L.pushString(appsFlyerConversionData.getMediaSource());
                } else {
                    L.pushNil();
                }

                if (appsFlyerConversionData.getCampaign() != null) {
                    L.pushString(appsFlyerConversionData.getCampaign());
                } else {
                    L.pushNil();
                }

                if (appsFlyerConversionData.getAgency() != null) {
                    L.pushString(appsFlyerConversionData.getAgency());
                } else {
                    L.pushNil();
                }

                if (appsFlyerConversionData.getAdset() != null) {
                    L.pushString(appsFlyerConversionData.getAdset());
                } else {
                    L.pushNil();
                }

                if (appsFlyerConversionData.getSiteId() != null) {
                    L.pushString(appsFlyerConversionData.getSiteId());
                } else {
                    L.pushNil();
                }

                if (appsFlyerConversionData.getIsFirstLaunch() != null) {
                    // The first-launch flag is pushed as a string, not converted to a Lua boolean.
                    L.pushString(appsFlyerConversionData.getIsFirstLaunch());
                } else {
                    L.pushNil();
                }
            } else {
                L.pushNil();
                L.pushNil();
                L.pushNil();
                L.pushNil();
                L.pushNil();
                L.pushNil();
            }
        } catch (Exception ex) {
            L.pushNil();
            L.pushNil();
            L.pushNil();
            L.pushNil();
            L.pushNil();
            L.pushNil();
        }

        return 6;
    }

    /**
     * Hands a string from UI-thread code, the fullscreen button and JavaScript alerts, to Lua as
     * an onWebViewMessage runtime event with fields name and msg. The work is wrapped in a
     * CoronaRuntimeTask and sent through the activity's task dispatcher, so the Lua state is
     * touched only when the runtime runs the task, never directly from the calling thread.
     */
    private void sendWebLayerCommand(final String cmd) {
        try {
            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState L = runtime.getLuaState();
                        // newEvent pushes a fresh event table; each pushString followed by
                        // setField(-2, ...) stores the pushed value in that table and pops it,
                        // leaving the table on top for dispatch.
                        CoronaLua.newEvent(L, "onWebViewMessage");

                        L.pushString("onWebViewMessage");   // This is the eventName
                        L.setField(-2, "name");
                        L.pushString(cmd);
                        L.setField(-2, "msg");
                        // Sends the event table on top of the stack to the Lua Runtime listeners;
                        // an error inside the task is logged rather than thrown back to the
                        // dispatcher.
                        CoronaLua.dispatchRuntimeEvent(L, 0);
                    } catch (Exception ex) {
                        Log.e("Corona Plugin", ex.getMessage(), ex);
                    }
                }
            };

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            activity.getRuntimeTaskDispatcher().send(task);
        } catch (Exception ex) {
            // A missing activity before queuing is also caught here, so the message is dropped and
            // only logged.
            Log.e("Corona Plugin", ex.getMessage(), ex);
        }
    }

    //Webview Settings-----------------------------------
    private Integer webviewWidth;
    /**
     * Together with webviewWidth, holds the web view's layout size taken at the moment the
     * fullscreen button switches to fullscreen.
     */
    private Integer webviewHeight;
    /**
     * One flag shared by every fullscreen button this instance installs; each click flips it and
     * decides whether fullscreen or normalscreen is sent to Lua.
     */
    private Boolean webviewFullscreen = false;

    /**
     * Configures every native CoronaWebView currently in the overlay: argument 1 blocks
     * drag-scrolling and argument 2 adds a fullscreen toggle button. toBoolean follows Lua truth,
     * so nil or false give false and any other value gives true. All view work runs later on the
     * UI thread and 0 values are returned at once, so a web view created after this call is not
     * affected.
     */
    public int setWebViewSettings(LuaState L) {
        final Boolean preventScrolling = L.toBoolean(1);
        final Boolean useFullscreenSwitch = L.toBoolean(2);

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                    // Native web views are expected as children of the overlay's first child, an
                    // AbsoluteLayout; if that child has another type the cast throws and the whole
                    // pass is only logged.
                    AbsoluteLayout webViewLayout = (AbsoluteLayout) activity.getOverlayView().getChildAt(0);
                    for (int i = 0; i < webViewLayout.getChildCount(); i++) {
                        Log.i("Corona Plugin", "Checking Child @" + webViewLayout.getChildAt(i));
                        if (webViewLayout.getChildAt(i) instanceof CoronaWebView) {
                            Log.i("Corona Plugin", "Corona WebView found Child @" + webViewLayout.getChildAt(i));
                            final CoronaWebView web = (CoronaWebView) webViewLayout.getChildAt(i);
                            String url = web.getUrl();
                            // The toggle button is added only when switching was requested and the
                            // page URL is null or lacks the excluded host fragment; a view with no
                            // page loaded yet, whose URL is null, therefore also gets it.
                            if ((url == null || !url.contains("partner-games.example")) && useFullscreenSwitch == true) {

                                //Insert the layer for resize
                                View webViewLayer = activity.getLayoutInflater().inflate(R.layout.webview1, web, false);

                                web.addView(webViewLayer);
                                ImageView imageView = webViewLayer.findViewById(R.id.imageView1);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final ImageView fullscreenButton = (ImageView) v;
                                        // Native code does not resize the web view here: a click
                                        // flips the shared flag, sends fullscreen or normalscreen
                                        // to Lua through sendWebLayerCommand and swaps the button
                                        // image between the min and max icons, leaving any
                                        // resizing to the Lua side.
                                        if (webviewFullscreen) {
                                            webviewFullscreen = false;
                                            sendWebLayerCommand("normalscreen");
                                            fullscreenButton.setImageDrawable(CoronaEnvironment.getApplicationContext().getDrawable(R.mipmap.fs_btn_max));
                                        } else {
                                            // The size is read before the flag turns true, so it
                                            // reflects the layout in effect just before entering
                                            // fullscreen.
                                            webviewHeight = web.getLayoutParams().height;
                                            webviewWidth = web.getLayoutParams().width;
                                            webviewFullscreen = true;
                                            sendWebLayerCommand("fullscreen");
                                            fullscreenButton.setImageDrawable(CoronaEnvironment.getApplicationContext().getDrawable(R.mipmap.fs_btn_min));
                                        }
                                    }
                                });
                            }

                            // The settings from here on apply to every CoronaWebView found,
                            // whatever its URL: black background, zoom and zoom controls off, no
                            // wide viewport, no scroll bars and the default cache mode.
                            web.setBackgroundColor(android.graphics.Color.BLACK);
                            web.getSettings().setSupportZoom(false);
                            web.getSettings().setBuiltInZoomControls(false);
                            web.getSettings().setDisplayZoomControls(false);
                            web.getSettings().setUseWideViewPort(false);
                            web.setVerticalScrollBarEnabled(false);
                            web.setHorizontalScrollBarEnabled(false);
                            web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                            if (preventScrolling) {
                                web.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // Only ACTION_MOVE is swallowed, so DOWN and UP still
                                        // reach the page: taps keep working while dragging never
                                        // scrolls it.
                                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                            return true; // Means : The method has consumed the event so that it will not dispatch the event to the underlying view further.
                                        }
                                        return false; // Means : The method hasn't consumed the event, so the event will be dispatched to the underlying view.
                                    }
                                });
                            }
                            // Replaces whatever chrome client the web view had, and is what turns
                            // JavaScript alert() calls into messages for Lua.
                            web.setWebChromeClient(new WebChromeClient() {

                                @Override
                                public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
                                    Log.v("JSALERT", view + " " + url + " " + message + " " + jsResult);
                                    // A non-null alert text is forwarded verbatim to Lua as the
                                    // msg of an onWebViewMessage event, e.g. alert("reload") in
                                    // the page reaches Lua as msg "reload". cancel() completes the
                                    // JavaScript call without a dialog, and returning true tells
                                    // the WebView the alert was handled, so none is shown.
                                    if (message != null) {
                                        sendWebLayerCommand(message);
                                        jsResult.cancel();
                                        return true;
                                    }

                                    // Only a null message reaches this path: it logs a ga_event
                                    // analytics event with the URL and message as its label, then
                                    // dispatches a webviewalert runtime event that carries no
                                    // payload.
                                    String text = "URL: " + url + " Message " + message;

                                    CoronaApplication application = (CoronaApplication) CoronaEnvironment.getCoronaActivity().getApplication();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", "WebView");
                                    bundle.putString("label", text);
                                    bundle.putLong("value", 0);
                                    FirebaseController.logEvent("ga_event", bundle);

                                    // As in sendWebLayerCommand, the Lua state is touched only
                                    // inside a task run by the runtime; a failure there goes to
                                    // FirebaseController.recordException instead of the log.
                                    CoronaRuntimeTask task = new CoronaRuntimeTask() {
                                        public void executeUsing(CoronaRuntime runtime) {
                                            try {
                                                LuaState L = runtime.getLuaState();
                                                CoronaLua.newEvent(L, "webviewalert");
                                                CoronaLua.dispatchRuntimeEvent(L, 0);
                                            } catch (Exception ex) {
                                                FirebaseController.recordException(ex);
                                            }
                                        }
                                    };

                                    CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                                    activity.getRuntimeTaskDispatcher().send(task);

                                    jsResult.cancel();
                                    return true;
                                }

                            });
                        }
                    }
                } catch (Exception ex) {
                    Log.e("Error Webview Settings", ex.getMessage(), ex);
                }
            }
        });
        return 0;
    }

    /**
     * Returns one boolean. On API 28 and newer it reads the display cutout from the decor view's
     * root window insets; on API 27 it does the same lookup by reflection, and any failure there
     * is logged and leaves false. Below API 27 the answer is always false. In each branch only a
     * positive left safe inset counts, so a cutout with insets only on the top, right or bottom
     * reports false.
     */
    public int hasNotch(LuaState L) {
        boolean hasNotch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android P
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.view.DisplayCutout cutout = CoronaEnvironment.getCoronaActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    int safeInsetLeft = cutout.getSafeInsetLeft();
                    hasNotch = safeInsetLeft > 0;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { // Android O_MR1
            try {
                Object windowInsets = CoronaEnvironment.getCoronaActivity().getWindow().getDecorView().getRootWindowInsets();
                Class<?> windowInsetsClass = android.view.WindowInsets.class;
                // Looked up by name at run time; if the method or class is absent on the device,
                // the exception is caught below and hasNotch stays false.
                Method getDisplayCutout = windowInsetsClass.getMethod("getDisplayCutout");
                Object cutout = getDisplayCutout.invoke(windowInsets);
                Class<?> displayCutoutClass = Class.forName("android.view.DisplayCutout");
                int safeInsetTop = ((Integer) displayCutoutClass.getMethod("getSafeInsetTop").invoke(cutout));
                int safeInsetLeft = ((Integer) displayCutoutClass.getMethod("getSafeInsetLeft").invoke(cutout));
                int safeInsetRight = ((Integer) displayCutoutClass.getMethod("getSafeInsetRight").invoke(cutout));
                int safeInsetBottom = ((Integer) displayCutoutClass.getMethod("getSafeInsetBottom").invoke(cutout));
                Rect rect = new Rect(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);

                if (safeInsetLeft > 0) {
                    hasNotch = true;
                }
            } catch (Exception e) {
                Log.e("hasnotch", "Error when getting display cutout size", e);
            }
        }
        L.pushBoolean(hasNotch);
        return 1;
    }

    /**
     * Returns two integers, display width and height in pixels. API 17+ uses getRealMetrics, which
     * include the area of system bars; API 14 to 16 call getRawWidth and getRawHeight by
     * reflection; older devices use the deprecated getWidth and getHeight. On API 28+ the top safe
     * inset of any cutout is then taken off the height: a real 1080x2340 screen with an 80 px top
     * inset yields 1080 and 2260. The particle code calls this with a private LuaState to read the
     * size.
     */
    public int getDeviceSize(LuaState L) {
        int realWidth = 0;
        int realHeight = 0;
        Display display = CoronaEnvironment.getCoronaActivity().getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //new pleasant way to get real metrics

            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;
            Log.i("Corona", "getDeviceSize 17 - realWidth: " + realWidth + " realHeight: " + realHeight);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //reflection for this weird in-between time
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Context ctx = CoronaEnvironment.getApplicationContext();
                ViewConfiguration vc = ViewConfiguration.get(ctx);
                // hasNavBar holds hasPermanentMenuKey(); the navigation bar height is subtracted
                // below only when that is false, that is, when no permanent menu key is reported.
                boolean hasNavBar = vc.hasPermanentMenuKey();
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
                if (!hasNavBar) {
                    try {
                        Resources resources = CoronaEnvironment.getApplicationContext().getResources();
                        // getIdentifier returns 0 when the framework defines no
                        // navigation_bar_height dimension, and the height is then left unchanged.
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

                        if (resourceId > 0) {
                            realHeight -= resources.getDimensionPixelSize(resourceId);
                        }
                    } catch (Exception ex) {
                        FirebaseController.recordException(ex);
                    }
                }
            } catch (Exception e) {
                // If either reflective call fails, the width and height fall back to the
                // deprecated size methods and the navigation bar adjustment is skipped.
                realWidth = display.getWidth();
                realHeight = display.getHeight();
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
            Log.i("Corona", "getDeviceSize 14 - realWidth: " + realWidth + " realHeight: " + realHeight);
        } else {
            realWidth = display.getWidth();  // deprecated
            realHeight = display.getHeight();  // deprecated
            Log.i("Corona", "getDeviceSize ELSE - realWidth: " + realWidth + " realHeight: " + realHeight);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout dc = CoronaEnvironment.getCoronaActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (dc != null) {
                System.out.print("displaycutout" + dc.getSafeInsetBottom() + "|" + dc.getSafeInsetLeft() + "|" + dc.getSafeInsetRight() + "|" + dc.getSafeInsetTop() + "|");
                realHeight -= dc.getSafeInsetTop();
            }
        }
        L.pushInteger(realWidth);
        L.pushInteger(realHeight);
        return 2;
    }

    /**
     * Builds a device identifier and returns it, with the server_bundle_id string resource
     * appended, as one string. The telephony device id is tried first; that call can throw, for
     * example without phone-state permission, and is then skipped. Without it, API 26+ or a serial
     * equal to one of the listed values uses the Settings.Secure android_id, otherwise
     * Build.SERIAL. E.g. android id "9a1f" and bundle id "x" give "9a1fx".
     */
    public int getDeviceId(LuaState L) {
        Resources res = CoronaEnvironment.getApplicationContext().getResources();
        String bundleId = res.getString(R.string.server_bundle_id);
        Context context = CoronaEnvironment.getApplicationContext();

        String deviceId = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception ex) {
            Log.i("Jackpot", "Cannot get DeviceId from Telephony service");
        }
        Log.i("LuaLoader", "Device-Id (TELEPHONY_SERVICE):" + deviceId);

        String androidId = Settings.Secure.getString(CoronaEnvironment.getApplicationContext().getContentResolver(), "android_id");

        Log.i("LuaLoader", "Device-Id Build Serial:" + android.os.Build.SERIAL);
        Log.i("LuaLoader", "Device-Id Android Id:" + androidId);
        Log.i("LuaLoader", "Device-Id Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

        if (deviceId == null) {
            // Any one listed condition is enough to switch to the android id; Build.SERIAL is used
            // only below API 26 and when it matches none of the listed strings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ||
                    "unknown".equals(android.os.Build.SERIAL) ||
                    "0123456789ABCDEF".equals(android.os.Build.SERIAL) ||
                    "0123456789abcdef".equals(android.os.Build.SERIAL) ||
                    "0123456789012345".equals(android.os.Build.SERIAL) ||
                    "0123456789U101".equals(android.os.Build.SERIAL) ||
                    "0123456789K706WXGA".equals(android.os.Build.SERIAL) ||
                    "0123456789012345678901234567890".equals(android.os.Build.SERIAL) ||
                    "SONGJIE789ABCDEF".equals(android.os.Build.SERIAL) ||
                    "1234567890ABCDEF".equals(android.os.Build.SERIAL)
            ) {
                deviceId = androidId;
            } else {
                deviceId = android.os.Build.SERIAL;
            }
        }

        // String concatenation turns a null id into the text "null" followed by the bundle id
        // instead of failing.
        L.pushString(deviceId + bundleId);
        return 1;
    }

    public int setDeviceId(LuaState L) {
        return 0;
    }

    /**
     * Pushes the same server_bundle_id resource string that getDeviceId appends, as a single
     * value.
     */
    public int getBundleId(LuaState L) {
        Resources res = CoronaEnvironment.getApplicationContext().getResources();
        String bundleId = res.getString(R.string.server_bundle_id);

        L.pushString(bundleId);
        return 1;
    }


    public int trackGoogleAnalyticsEvent(LuaState L) {
        return 0;
    }

    public int trackGoogleAnalyticsScreen(LuaState L) {
        return 0;
    }

    /**
     * Argument 1 selects an effect by its string form: "1" fires streams of stars and chips from
     * both top corners, "2" bursts sparkles, "3" plays a named drawable animation; any other value
     * does nothing. Each branch posts the particle work to the UI thread and the method returns 0
     * values at once.
     */
    private int showParticleEffect(LuaState L) {
        final String ptype = L.toString(1);
        if ("1".equals(ptype)) {
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Each system holds up to 30 particles living 10 s; emit(x, y, perSecond,
                    // durationMs) here gives 10 stars per second for 3.2 s from the top-left
                    // corner, flying at angle 0, to the right, while acceleration at angle 90
                    // pulls them down the screen.
                    final ParticleSystem leftPS1 = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, R.drawable.profile_star, 10000L);
                    leftPS1
                            .setSpeedModuleAndAngleRange(0.1f, 0.6f, 0, 0)
                            .setRotationSpeed(144)
                            .setAcceleration(0.00175f, 90)
                            .emit(0, 0, 10, 3200);

                    // Chips start from the same corner but at 14 per second for 2 s, with at most
                    // 20 particles, a narrower speed range and acceleration angle 80.
                    final ParticleSystem leftPS2 = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 20, R.drawable.lvl_bar_chip, 10000L);
                    leftPS2
                            .setSpeedModuleAndAngleRange(0.1f, 0.5f, 0, 0)
                            .setRotationSpeed(144)
                            .setAcceleration(0.00175f, 80)
                            .emit(0, 0, 14, 2000);

                    final ParticleSystem rightPS1 = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, R.drawable.profile_star, 10000L);
                    // The right-hand systems mirror the left ones: they start at the content
                    // width, fly at angle 180, to the left, and otherwise reuse the same settings.
                    int maxW = CoronaEnvironment.getCoronaActivity().getContentWidthInPixels();
                    rightPS1
                            .setSpeedModuleAndAngleRange(0.1f, 0.6f, 180, 180)
                            .setRotationSpeed(144)
                            .setAcceleration(0.00175f, 90)
                            .emit(maxW, 0, 10, 3200);

                    final ParticleSystem rightPS2 = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 20, R.drawable.lvl_bar_chip, 10000L);
                    rightPS2
                            .setSpeedModuleAndAngleRange(0.1f, 0.5f, 180, 180)
                            .setRotationSpeed(144)
                            .setAcceleration(0.00175f, 80)
                            .emit(maxW, 0, 14, 2000);
                }
            });
        } else if ("2".equals(ptype)) {
            // Argument 2 must be the text of an integer; Integer.valueOf runs on the calling
            // thread before anything is posted.
            final Integer easterProgress = Integer.valueOf(L.toString(2));
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A one-shot burst of 30 sparkle particles from the overlay view, each living
                    // 1 s.
                    new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, R.drawable.sparkle, 1000L)
                            .setSpeedRange(0.2f, 0.5f)
                            .oneShot(CoronaEnvironment.getCoronaActivity().getOverlayView(), 30);

                    // getDeviceSize is reused by calling it on a fresh LuaState and reading its
                    // two pushed values back from stack slots 1 and 2; close() then releases that
                    // temporary state.
                    LuaState sizeState = new LuaState();
                    getDeviceSize(sizeState);
                    Integer displayMetricsWidth = sizeState.toInteger(1);
                    Integer displayMetricsHeight = sizeState.toInteger(2);
                    sizeState.close();
                    double dispHalfWidth = displayMetricsWidth / 2.0;
                    double dispHalfHeight = displayMetricsHeight / 2.0;

                    double A = dispHalfWidth * (easterProgress / 100.0);
                    double B = dispHalfHeight;
                    double C = Math.atan(A / B);
                    double rot = Math.toDegrees(C);
                }

            });
        }  else if ("3".equals(ptype)) {
            try {
                // Type 3 reads arguments 3 and 4 as integers fx and fy and argument 2 as the
                // animation name; a non-numeric or missing value throws here and is passed to
                // recordException, so nothing is shown.
                final Integer fx = Integer.valueOf(L.toString(3));
                final Integer fy = Integer.valueOf(L.toString(4));


                final String animationName = L.toString(2).toLowerCase();
                // Drawables are resolved by field name: with name "Coin" the lower-cased lookups
                // are coineffect for the burst and coin for the puff; getResId gives -1 for an
                // unknown name.
                final Integer drawAbleEffect = getResId(animationName + "effect", R.drawable.class);
                final Integer drawAbleImage = getResId(animationName, R.drawable.class);
                System.out.println("anim0 fire ids " + drawAbleImage + "," + drawAbleEffect);

                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LuaState sizeState = new LuaState();
                            getDeviceSize(sizeState);
                            Integer displayMetricsWidth = sizeState.toInteger(1);
                            Integer displayMetricsHeight = sizeState.toInteger(2);
                            sizeState.close();

                            // rot is the angle of (fx, fy) from the vertical in degrees: fx = 100,
                            // fy = 100 gives atan(1) = 45. fy = 0 makes the double division
                            // infinite and gives 90, and fx = fy = 0 gives NaN, which Math.round
                            // later turns into 0.
                            double A = fx;
                            double B = fy;
                            double C = Math.atan(A / B);
                            double rot = Math.toDegrees(C);
                            System.out.println("anim1 fire bla" + rot + "," + String.valueOf(fx) + "," + String.valueOf(fy));

                            // First layer: 60 effect particles per second for 1 s from the
                            // overlay, each living 1.5 s and shrinking from scale 2 to 0 between
                            // 500 and 1500 ms of its life.
                            new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, drawAbleEffect, 1500L)
                                    .setSpeedRange(0.1f, 0.25f)
                                    .setRotationSpeed(144)
                                    .addModifier(new ScaleModifier(2f, 0f, 500L, 1500L))
                                    .emit(CoronaEnvironment.getCoronaActivity().getOverlayView(), 60, 1000);

                            // Second layer: a one-shot puff of 30 image particles living 750 ms
                            // that grow from scale 0 to 1 and raise alpha from 0 to 50 between 250
                            // and 500 ms.
                            ParticleSystem lastPuff = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, drawAbleImage, 750L);
                            lastPuff
                                    .addModifier(new ScaleModifier(0f, 1f, 250L, 500L))
                                    .addModifier(new AlphaModifier(0, 50, 250L, 500L))
                                    .oneShot(CoronaEnvironment.getCoronaActivity().getOverlayView(), 30);
                            // The follow-up burst is scheduled 750 ms later, the puff's lifetime,
                            // on the shared one-thread worker; OneShotTask switches back to the UI
                            // thread itself before touching views.
                            worker.schedule(new OneShotTask(drawAbleImage, rot, displayMetricsHeight), 750, TimeUnit.MILLISECONDS);
                        } catch(Exception ex){
                            FirebaseController.recordException(ex);
                        }
                    }
                });

            } catch (Exception ex) {
                FirebaseController.recordException(ex);
            }
        }
        return 0;
    }

    // Plays the particle animation using images from the temporary directory.
    public int startParticleAnimationWithPath(LuaState L) {
        Log.i("Animation", "animationxxxxxxxxxxx5");
        try {
            final String animationName = L.toString(1);
            final String suffix = L.toString(2);
            final Integer fx = Integer.valueOf(L.toString(3));
            final Integer fy = Integer.valueOf(L.toString(4));
            Log.i("Animation", "animationxxxxxxxxxxx6");
            Double scale = L.toNumber(5);
            // A missing, non-numeric or zero argument 5 reads as 0 here and is replaced by 1.0,
            // which keeps the image at its file size.
            if (scale == null || scale.doubleValue() == 0.0) {
                scale = 1.0;
            }

            // With name "star" and suffix "_2" the files read are star_2.png for the image and
            // stareffect_2.png for the effect, both directly inside the temporary directory.
            String imagePath = CoronaEnvironment.getTemporaryDirectory(CoronaEnvironment.getApplicationContext()).getAbsolutePath() + "/" + animationName + suffix + ".png";
            String effectPath = CoronaEnvironment.getTemporaryDirectory(CoronaEnvironment.getApplicationContext()).getAbsolutePath() + "/" + animationName + "effect" + suffix + ".png";
            Log.i("Animation", "animationxxxxxxxxxx7");

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // Without the main image the call returns before anything is posted; a missing effect
            // image alone only skips the first layer below.
            if (bitmap == null) {
                return 0;
            }
            // Each side is multiplied by the scale and rounded, without filtering: 120x80 at scale
            // 1.5 becomes 180x120. A scale so small that a side rounds to 0 makes
            // createScaledBitmap throw, which the outer catch records.
            final Bitmap bitmapImage = Bitmap.createScaledBitmap(bitmap,
                    (int) Math.round(bitmap.getWidth() * scale.doubleValue()),
                    (int) Math.round(bitmap.getHeight() * scale.doubleValue()), false);
            final Bitmap bitmapEffect = BitmapFactory.decodeFile(effectPath);
            Log.i("Animation", "animationxxxxxxxxxxx8");

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LuaState sizeState = new LuaState();
                        getDeviceSize(sizeState);
                        Integer displayMetricsWidth = sizeState.toInteger(1);
                        Integer displayMetricsHeight = sizeState.toInteger(2);
                        sizeState.close();

                        // Same angle as in effect type 3: fx = 100, fy = 100 gives 45 degrees, fy
                        // = 0 gives 90, and fx = fy = 0 gives NaN, later rounded to 0.
                        double A = fx;
                        double B = fy;
                        double C = Math.atan(A / B);
                        double rot = Math.toDegrees(C);
                        System.out.println("anim1 fire bla" + rot + "," + String.valueOf(fx) + "," + String.valueOf(fy));

                        if (bitmapEffect != null) {
                            new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, bitmapEffect, 1500L)
                                    .setSpeedRange(0.1f, 0.25f)
                                    .setRotationSpeed(144)
                                    .addModifier(new ScaleModifier(2f, 0f, 500L, 1500L))
                                    .emit(CoronaEnvironment.getCoronaActivity().getOverlayView(), 60, 1000);
                        }

                        if (bitmapImage != null) {
                            // Same layering and timing as effect type 3, except that the puff uses
                            // the scaled bitmap and raises alpha to 255, full opacity, instead of
                            // 50.
                            ParticleSystem lastPuff = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, bitmapImage, 750L);
                            lastPuff
                                    .addModifier(new ScaleModifier(0f, 1f, 250L, 500L))
                                    .addModifier(new AlphaModifier(0, 255, 250L, 500L))
                                    .oneShot(CoronaEnvironment.getCoronaActivity().getOverlayView(), 30);
                            // The scaled bitmap goes to OneShotTaskWithBitmap for the burst 750 ms
                            // later, when the puff particles expire.
                            worker.schedule(new OneShotTaskWithBitmap(bitmapImage, rot, displayMetricsHeight), 750, TimeUnit.MILLISECONDS);
                        }
                    } catch (Exception ex) {
                        Log.e("Animation", ex.getMessage(), ex);
                        FirebaseController.recordException(ex);
                    }
                }
            });
            return 0;
        } catch (Exception ex) {
            Log.e("Animation", ex.getMessage(), ex);
            FirebaseController.recordException(ex);
            return 0;
        }
    }

    public static int fireBaseStartTrace(LuaState L) {
        return 0;
    }

    public static int fireBaseIncrementTraceMetric(LuaState L) {
        return 0;
    }

    public static int fireBaseStopTrace(LuaState L) {
        return 0;
    }

    // Get the Resource ID from Resource name
    private static int getResId(String resName, Class<?> c) {
        // Looks up a static int field named resName on the given R class by reflection; for a
        // static field getInt ignores its argument. An unknown name throws NoSuchFieldException,
        // which is recorded and mapped to -1.
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception ex) {
            FirebaseController.recordException(ex);
            return -1;
        }
    }

    private int trackRevenueEvent(LuaState L) {
        String eventName = L.toString(1);
        Double price = L.toNumber(2);
        String currency = L.toString(3);
        String orderId = L.toString(4);

        Log.i("Corona", "track Revenue Event " + eventName + " " + price);

        return 0;
    }

    public int trackShopItemClick(LuaState L) {
        String paytype = L.toString(1);
        Double latestPrice = L.toNumber(2);
        Log.i("Corona", "track Shop Item Click " + paytype + " " + latestPrice);
        return 0;
    }

    /**
     * Delayed final burst for effect type 3: run on the worker thread after 750 ms, it posts a
     * Runnable to the UI thread that fires 30 particles of the drawable, each living 2 s,
     * accelerating in direction 270 + rot degrees and shrinking from scale 1 to 0 between 250 ms
     * and speed ms.
     */
    class OneShotTask implements Runnable {
        double rot;
        Integer drawAbleImage;
        double dispHeight;
        double speed;

        OneShotTask(Integer image, double r, double disph) {
            drawAbleImage = image;
            rot = r;
            dispHeight = disph;
            // speed is the end time in ms of the shrink and grows with display height: a 2260 px
            // high display gives 200 + 1130 = 1330 ms.
            speed = 200 + (disph / 2);
        }

        public void run() {
            try {
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("anim2 fire bla" + rot);
                        ParticleSystem particleSystem2 = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, drawAbleImage, 2000);
                        // With rot 45 the acceleration angle is 315; a NaN rot rounds to 0 and
                        // gives 270.
                        particleSystem2
                                .setAcceleration(0.001f, (int) (270 + Math.round(rot)))
                                .addModifier(new ScaleModifier(1f, 0f, 250L, (long) speed))
                                .oneShot(CoronaEnvironment.getCoronaActivity().getOverlayView(), 30);
                    }
                });

            } catch (Exception ex) {
                FirebaseController.recordException(ex);
            }
        }
    }

    /**
     * Same delayed burst as OneShotTask, with the same angle and timing, but built from an already
     * decoded Bitmap for startParticleAnimationWithPath.
     */
    class OneShotTaskWithBitmap implements Runnable {
        double rot;
        Bitmap drawAbleImage;
        double dispHeight;
        double speed;

        OneShotTaskWithBitmap(Bitmap image, double r, double disph) {
            drawAbleImage = image;
            rot = r;
            dispHeight = disph;
            speed = 200 + (disph / 2);
        }

        public void run() {
            try {
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("anim2 fire bla" + rot);
                        ParticleSystem particleSystem2 = new ParticleSystem(CoronaEnvironment.getCoronaActivity(), 30, drawAbleImage, 2000);
                        particleSystem2
                                .setAcceleration(0.001f, (int) (270 + Math.round(rot)))
                                .addModifier(new ScaleModifier(1f, 0f, 250L, (long) speed))
                                .oneShot(CoronaEnvironment.getCoronaActivity().getOverlayView(), 30);
                    }
                });

            } catch (Exception ex) {
                FirebaseController.recordException(ex);
            }
        }
    }

    /**
     * Returns one integer, total RAM in MB rounded down to a multiple of 10, or -1 on failure.
     * From API 16 it uses MemoryInfo.totalMem: 3,905,000,000 bytes / 1,048,576 = 3724.1 MB,
     * floor(372.41) * 10 = 3720. Earlier versions use getTotalRAMFallback.
     */
    public int getTotalDeviceMemory(LuaState L) {
        int totalDeviceMemoryMB = -1;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) CoronaEnvironment.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                totalDeviceMemoryMB = (int) (Math.floor(mi.totalMem / 1048576.0 / 10) * 10);

            } else {
                totalDeviceMemoryMB = getTotalRAMFallback();
            }
        } catch (Exception ex) {
            totalDeviceMemoryMB = -1;
            Log.e("Corona plugin", "Error DeviceMemory: " + ex.getMessage(), ex);
        }

        L.pushInteger(totalDeviceMemoryMB);

        return 1;
    }


    /**
     * Returns one integer: 2 when Wi-Fi is available and connected, else 1 when mobile data is,
     * else 0, and -1 when querying throws. Wi-Fi is tested first, so a device connected to both
     * reports 2.
     */
    public int getConnectionType(LuaState L) {
        int connectionType = 0;

        try {
            ConnectivityManager cm = (ConnectivityManager) CoronaEnvironment.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // If getNetworkInfo returned null for a type that gets tested here, the dereference
            // throws and the catch reports -1.
            if (networkInfo.isAvailable() && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                connectionType = 2;
            } else if (mobileInfo.isAvailable() && mobileInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                connectionType = 1;
            } else {
                connectionType = 0;
            }

        } catch (Exception ex) {
            connectionType = -1;
            Log.e("Corona plugin", "Error getConnectionType: " + ex.getMessage(), ex);
        }

        L.pushInteger(connectionType);

        return 1;
    }


    /**
     * Fallback for devices where ActivityManager.MemoryInfo.totalMem is not available:
     * reads the total RAM from /proc/meminfo.
     *
     * @return the total RAM in MB, rounded down to a multiple of 10, or -1 if reading fails
     */
    public int getTotalRAMFallback() {
        // Reads only the first line of /proc/meminfo, normally the total in kB, and keeps the last
        // run of digits on it. E.g. 3000000 kB / 1024 = 2929.7 MB, floor(292.97) * 10 = 2920. An
        // IOException is recorded and gives -1.
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");

        RandomAccessFile reader = null;
        String load = null;
        int totRamInt = 0;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            totRamInt = (int) (Math.floor(Double.parseDouble(value) / 1024.0 / 10) * 10);

        } catch (IOException ex) {
            FirebaseController.recordException(ex);
            totRamInt = -1;
        }

        return totRamInt;
    }

    /**
     * Calls the page function appCall_startCasinoFreespins() in each CoronaWebView whose URL is
     * non-null and lacks the excluded host fragment, by loading a javascript: URL on the UI
     * thread. Unlike setWebViewSettings, a view with a null URL is skipped here. The Lua call
     * returns 0 values before the script runs and gets no result back.
     */
    public int callJSStartCasinoFreespinsGamomat(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AbsoluteLayout webViewLayout = (AbsoluteLayout) CoronaEnvironment.getCoronaActivity().getOverlayView().getChildAt(0);
                    for (int i = 0; i < webViewLayout.getChildCount(); i++) {
                        Log.i("Corona Plugin", "Checking Child @" + webViewLayout.getChildAt(i));
                        if (webViewLayout.getChildAt(i) instanceof CoronaWebView) {
                            Log.i("Corona Plugin", "Corona WebView found Child @" + webViewLayout.getChildAt(i));
                            CoronaWebView w = (CoronaWebView) webViewLayout.getChildAt(i);
                            String url = w.getUrl();
                            Log.i("Corona", "WebView-URL:" + url);
                            if (url != null && !url.contains("partner-games.example")) {
                                w.loadUrl("javascript:appCall_startCasinoFreespins()");
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e("webview", ex.getMessage(), ex);
                }
            }
        });

        return 0;
    }

    /**
     * Same scan as callJSStartCasinoFreespinsGamomat, invoking appCall_getGameSession() instead;
     * no value from the page comes back through this call.
     */
    public int callJSGetGameSessionGamomat(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AbsoluteLayout webViewLayout = (AbsoluteLayout) CoronaEnvironment.getCoronaActivity().getOverlayView().getChildAt(0);
                    for (int i = 0; i < webViewLayout.getChildCount(); i++) {
                        Log.i("Corona Plugin", "Checking Child @" + webViewLayout.getChildAt(i));
                        if (webViewLayout.getChildAt(i) instanceof CoronaWebView) {
                            Log.i("Corona Plugin", "Corona WebView found Child @" + webViewLayout.getChildAt(i));
                            CoronaWebView w = (CoronaWebView) webViewLayout.getChildAt(i);
                            String url = w.getUrl();
                            Log.i("Corona", "WebView-URL:" + url);
                            if (url != null && !url.contains("partner-games.example")) {
                                w.loadUrl("javascript:appCall_getGameSession()");
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e("webview", ex.getMessage(), ex);
                }
            }
        });

        return 0;
    }

    /**
     * Same scan again, invoking appCall_reloadCoins() on each qualifying web view.
     */
    public int callJSReloadCoinsGamomat(LuaState L) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AbsoluteLayout webViewLayout = (AbsoluteLayout) CoronaEnvironment.getCoronaActivity().getOverlayView().getChildAt(0);
                    for (int i = 0; i < webViewLayout.getChildCount(); i++) {
                        Log.i("Corona Plugin", "Checking Child @" + webViewLayout.getChildAt(i));
                        if (webViewLayout.getChildAt(i) instanceof CoronaWebView) {
                            Log.i("Corona Plugin", "Corona WebView found Child @" + webViewLayout.getChildAt(i));
                            CoronaWebView w = (CoronaWebView) webViewLayout.getChildAt(i);
                            String url = w.getUrl();
                            Log.i("Corona", "WebView-URL:" + url);
                            if (url != null && !url.contains("partner-games.example")) {
                                w.loadUrl("javascript:appCall_reloadCoins()");
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e("webview", ex.getMessage(), ex);
                }
            }
        });

        return 0;
    }

    /**
     * Redirects to a sibling app: only when the app_package resource is one of the two listed
     * package names and the start params carry no dl entry does it try the listed packages, launch
     * the first one installed and finish this activity. Otherwise, or when none of them is
     * installed, it does nothing. Returns 0 values in every case.
     */
    public int startOldApp(LuaState L) {
        Resources res = CoronaEnvironment.getApplicationContext().getResources();
        String currentBundleId = res.getString(R.string.app_package);

        if (currentBundleId.equals("de.selrelix.jackpot") || currentBundleId.equals("de.selrelix.jackpotuniversal")) {

            Context context = CoronaEnvironment.getApplicationContext();
            Intent newintent = null;
            // Reads the shared start params; when a dl entry is present the method returns before
            // any redirect is tried.
            String oldDeepLink = CoronaApplication.intendParams.get("dl");

            if (oldDeepLink != null) {
                return 0;
            }

            TreeMap<String, String> apps = new TreeMap<String, String>();

            // The entry put first here sorts after all the others, so it is tried last.
            apps.put("wespin", "de.selrelix.wespin");
            apps.put("jackpotat", "de.selrelix.jackpotat");
            apps.put("jackpotch", "de.selrelix.jackpotch");
            apps.put("jackpotpl", "de.selrelix.jackpotpl");
            apps.put("jackpotit", "de.selrelix.jackpotit");
            apps.put("jackpotfr", "de.selrelix.jackpotfr");
            apps.put("jackpotes", "de.selrelix.jackpotes");

            // The TreeMap iterates in key order; the first installed app found is started and this
            // one finishes.
            for (Map.Entry<String, String> entry : apps.entrySet()) {
                System.out.println("Try start : " + entry.getKey() + " App package : " + entry.getValue());
                newintent = context.getPackageManager().getLaunchIntentForPackage(entry.getValue());
                if (newintent != null) {
                    newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setComponent replaces whatever launcher activity the intent named with the
                    // package's com.ansca.corona.CoronaActivity, so the target package must
                    // contain that class.
                    newintent.setComponent(new ComponentName(entry.getValue(), "com.ansca.corona.CoronaActivity"));
                    context.startActivity(newintent);
                    CoronaEnvironment.getCoronaActivity().finish();
                    return 0;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns one boolean: true when the package named by argument 1 has a launch intent, that is,
     * is installed with a launcher entry; false otherwise.
     */
    public int isNewAppAvailable(LuaState L) {
        String bundleIdentifier = L.toString(1);

        Context context = CoronaEnvironment.getApplicationContext();
        Intent newintent = context.getPackageManager().getLaunchIntentForPackage(bundleIdentifier);
        if (newintent == null) {
            L.pushBoolean(false);
        } else {
            L.pushBoolean(true);
        }
        return 1;
    }

    public int startNewApp(LuaState L) {

        String bundleIdentifier = L.toString(1);
        String deeplinkUrl = L.toString(2);
        String rewardIdentifier = L.toString(5);

        Context context = CoronaEnvironment.getApplicationContext();
        Intent newintent = context.getPackageManager().getLaunchIntentForPackage(bundleIdentifier);
        if (newintent == null) {
            // App not installed: open its store page instead
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + bundleIdentifier));
            context.startActivity(intent);
        } else {
            newintent.putExtra("dl", deeplinkUrl);
            if (rewardIdentifier != null) {
                newintent.putExtra("slug", "reward");
                newintent.putExtra("rewardId", rewardIdentifier);
            }

            newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newintent.setComponent(new ComponentName(bundleIdentifier, "com.ansca.corona.CoronaActivity"));
            context.startActivity(newintent);
            CoronaEnvironment.getCoronaActivity().finish();
        }

        return 0;
    }


    /**
     * Copies the static start params into a new Lua table, one string field per key, and returns
     * it. After deleteStartingParams the map is null, nothing is pushed and Lua receives nil.
     */
    public int getStartingParams(LuaState L) {
        Map<String, String> startingParams = CoronaApplication.intendParams;

        if (startingParams != null) {
            L.newTable();
            for (String s : startingParams.keySet()) {
                Log.i("FCM", "getStartingParams key: " + s + " value: " + startingParams.get(s));
                L.pushString(startingParams.get(s));
                // setField(-2, key) stores the value just pushed into the table beneath it and
                // pops the value, keeping the table on top for the return.
                L.setField(-2, s);
            }
            return 1;
        }
        return 0;
    }

    /**
     * Clears both the activity's intent and the shared params map, so later getStartingParams
     * calls return nil and startOldApp reads no deep link from them.
     */
    public int deleteStartingParams(LuaState L) {
        CoronaEnvironment.getCoronaActivity().setIntent(null);
        CoronaApplication.intendParams = null;
        return 0;
    }


    /**
     * Schedules a local notification from arguments 1 id, 2 type, 3 title, 4 message, 5 time type,
     * 6 time, 7 image slug, 8 local image, 9 reward id and 10 reward code. toInteger gives 0 for a
     * missing or non-numeric value. Everything goes into one NotificationData handed to
     * notificationFactory; any exception is recorded, and Lua receives no values either way.
     */
    public int createNotification(LuaState L) {

        try {
            Log.d("Notification", "Notification from Lua");

            int id = L.toInteger(1);
            int type = L.toInteger(2);
            String title = L.toString(3);
            String message = L.toString(4);
            int timeType = L.toInteger(5);


            long timeMs = 0;
            try {
                // Argument 6 is in seconds and is converted to milliseconds, e.g. "90" becomes
                // 90000; a non-numeric value leaves the time at 0.
                timeMs = Long.parseLong(L.toString(6)) * 1000L;
            } catch (NumberFormatException e) {
                FirebaseController.recordException(e);
            }

            // Missing image arguments default to an empty string.
            String imgSlug = L.checkString(7, "");
            String imgLocal = L.checkString(8, "");

            String rewardId = L.toString(9);
            String rewardCode = L.toString(10);

            NotificationRewardData reward = null;
            // A reward object is attached when either reward field is present; otherwise it is
            // null.
            if (rewardId != null || rewardCode != null) {
                reward = new NotificationRewardData(rewardId, rewardCode);
            }

            NotificationData notificationData = new NotificationData(id, type, title, message, timeType, timeMs, imgSlug, imgLocal, reward);
            notificationFactory.showNotification(notificationData);

        } catch (Exception ex) {
            FirebaseController.recordException(ex);
        }
        return 0;
    }

    /**
     * Cancels through the same factory using the integer id in argument 1; errors are recorded and
     * nothing is returned to Lua.
     */
    public int cancelNotification(LuaState L) {
        try {
            Log.d("Notification", "Cancel notification from Lua");

            int id = L.toInteger(1);
            notificationFactory.cancelNotification(id);

            Log.d("Notification", "Cancel notification from Lua - end");
        } catch (Exception ex) {
            FirebaseController.recordException(ex);
        }
        return 0;
    }

    /**
     * toBoolean follows Lua truth, so a missing argument or nil switches collection off, not on.
     */
    public int setFirebaseAnalyticsEnabled(LuaState L) {
        Boolean enabled = L.toBoolean(1);
        Log.i("Corona Plugin", "setFirebaseAnalyticsEnabled: " + enabled);

        FirebaseController.setAnalyticsCollectionEnabled(enabled);
        return 0;
    }

    /**
     * Logs a Firebase Analytics event named by argument 1 with parameters from argument 2, a JSON
     * object string. E.g. {"level":5,"name":"x"} yields level = 5.0 as a double and name = "x".
     * Invalid JSON, a missing string or a non-object payload throws, is recorded, and no event is
     * logged.
     */
    public int trackFirebaseEvent(LuaState L) {
        try {
            String eventName = L.toString(1);
            String parameter = L.toString(2);

            Gson gson = new GsonBuilder().create();
            // Only String and Double values are copied into the bundle; booleans, nested objects
            // and nulls are dropped, and JSON numbers always arrive as Double.
            Map<String, Object> map = gson.fromJson(parameter, Map.class);

            Bundle params = new Bundle();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() instanceof String) {
                    params.putString(entry.getKey(), (String) entry.getValue());
                }

                if (entry.getValue() instanceof Double) {
                    params.putDouble(entry.getKey(), (Double) entry.getValue());
                }
            }

            FirebaseController.logEvent(eventName, params);
        } catch (Exception ex) {
            FirebaseController.recordException(ex);
        }
        return 0;
    }

    /**
     * Sets one user id in three places: the app's DataSingleton, AppsFlyer's customer user id and
     * the current Braze user. sendBrazeUserProperties writes to whichever Braze user is current,
     * so calling this first ties those attributes to this id.
     */
    public int initUserId(LuaState L) {
        String userId = L.toString(1);
        DataSingleton.getInstance().setUserId(userId);
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        Appboy.getInstance(CoronaEnvironment.getApplicationContext()).changeUser(userId);
        return 0;
    }

    /**
     * Sets eleven Braze custom attributes on the current user from arguments 1 to 11. Level,
     * wallet chips, payments and newsletter are read with toInteger, so absent or non-numeric
     * values are stored as the integer 0; the others are stored as strings.
     */
    public int sendBrazeUserProperties(LuaState L) {
        String aid = L.toString(1);
        String cbid = L.toString(2);
        String casino = L.toString(3);
        String lastActive = L.toString(4);
        Integer level = L.toInteger(5);
        Integer walletChips = L.toInteger(6);
        Integer payments = L.toInteger(7);
        String paymentsSum = L.toString(8);
        String registered = L.toString(9);
        Integer newsletter = L.toInteger(10);
        String locale = L.toString(11);

        AppboyUser braze = Appboy.getInstance(CoronaEnvironment.getApplicationContext()).getCurrentUser();
        braze.setCustomUserAttribute("last_active", lastActive);
        braze.setCustomUserAttribute("level", level);
        braze.setCustomUserAttribute("wallet_chips", walletChips);
        braze.setCustomUserAttribute("payments", payments);
        braze.setCustomUserAttribute("payments_sum", paymentsSum);
        braze.setCustomUserAttribute("registered", registered);
        braze.setCustomUserAttribute("newsletter", newsletter);
        braze.setCustomUserAttribute("aid", aid);
        braze.setCustomUserAttribute("casino", casino);
        braze.setCustomUserAttribute("cbid", cbid);
        braze.setCustomUserAttribute("locale", locale);
        return 0;
    }

    /**
     * Always returns two nil values; nothing is read.
     */
    private int getOneSignalData(LuaState L) {
        L.pushNil();
        L.pushNil();

        return 2;
    }

    /**
     * Returns one value: the token FirebaseController currently holds, or nil when it has none.
     */
    private int getFCMToken(LuaState L) {
        String token = FirebaseController.getFCMToken();
        if (token != null) {
            L.pushString(token);
        } else {
            L.pushNil();
        }
        return 1;
    }

    /**
     * Returns two values, the pending app command and its parameter, each nil if unset, then
     * clears both so a command is delivered only once: a second call returns nil, nil. Missing
     * attribution data or any exception also gives nil, nil.
     */
    public int getAppsFlyerAppCommand(LuaState L) {
        try {
            AppsFlyerAttributionData appsFlyerAttributionData = ((CoronaApplication) CoronaEnvironment.getCoronaActivity().getApplication()).getAppsFlyerAttributionData();
            if (appsFlyerAttributionData != null) {
                if (appsFlyerAttributionData.getAppCmd() != null) {
                    L.pushString(appsFlyerAttributionData.getAppCmd());
                } else {
                    L.pushNil();
                }

                if (appsFlyerAttributionData.getAppCmdParam() != null) {
                    L.pushString(appsFlyerAttributionData.getAppCmdParam());
                } else {
                    L.pushNil();
                }

                appsFlyerAttributionData.setAppCmd(null);
                appsFlyerAttributionData.setAppCmdParam(null);
            } else {
                L.pushNil();
                L.pushNil();
            }
        } catch (Exception ex) {
            L.pushNil();
            L.pushNil();
        }

        return 2;
    }

    /**
     * Sends an AppsFlyer event named by argument 1. Arguments 2 to 7, customer user id, level,
     * chips, app version, premium and param 1, are added only when present and non-empty; argument
     * 8, payuser, is added whenever present, even empty. E.g. ("login", "42", nil, "") sends
     * {af_customer_user_id = "42"}. All values go as strings; errors are recorded.
     */
    public int trackAppsFlyerEvent(LuaState L) {
        try {
            final String eventName = L.toString(1);
            String custUserId = null;
            String level = null;
            String chips = null;
            String appVersion = null;
            String premium = null;
            String param1 = null;
            String payUser = null;

            if (!L.isNoneOrNil(2))
                custUserId = L.toString(2);

            if (!L.isNoneOrNil(3))
                level = L.toString(3);

            if (!L.isNoneOrNil(4))
                chips = L.toString(4);

            if (!L.isNoneOrNil(5))
                appVersion = L.toString(5);

            if (!L.isNoneOrNil(6))
                premium = L.toString(6);

            if (!L.isNoneOrNil(7))
                param1 = L.toString(7);

            if (!L.isNoneOrNil(8))
                payUser = L.toString(8);

            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (custUserId != null && !"".equals(custUserId)) {
                eventValue.put("af_customer_user_id", custUserId);
            }
            if (level != null && !"".equals(level)) {
                eventValue.put("af_level", level);
            }
            if (chips != null && !"".equals(chips)) {
                eventValue.put("chips", chips);
            }
            if (appVersion != null && !"".equals(appVersion)) {
                eventValue.put("appversion", appVersion);
            }
            if (premium != null && !"".equals(premium)) {
                eventValue.put("premium", premium);
            }
            if (param1 != null && !"".equals(param1)) {
                eventValue.put("af_param_1", param1);
            }
            if (payUser != null) {
                eventValue.put("payuser", payUser);
            }

            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), eventName, eventValue);
        } catch (Exception ex) {
            FirebaseController.recordException(ex);
        }
        return 0;
    }

    /**
     * Sends the fixed AppsFlyer event af_purchase with argument 1 as revenue and arguments 2 to 11
     * as customer user id, level, chips, app version, premium, param 1, currency, payuser, content
     * id and content type. The first six optional fields are skipped when empty; revenue,
     * currency, payuser, content id and content type go whenever non-nil. Values stay strings, so
     * a Lua number 4.99 is sent as its text.
     */
    public int trackAppsFlyerPaymentEvent(LuaState L) {
        Log.i("Corona", "trackAppsFlyerPaymentEvent");
        try {
            String revenue = L.toString(1);
            String custUserId = null;
            String level = null;
            String chips = null;
            String appVersion = null;
            String premium = null;
            String param1 = null;
            String currency = null;
            String payUser = null;
            String contentId = null;
            String contentType = null;

            if (!L.isNoneOrNil(2))
                custUserId = L.toString(2);

            Log.i("Corona", "xxx");
            if (!L.isNoneOrNil(3))
                level = L.toString(3);

            Log.i("Corona", "xxx");
            if (!L.isNoneOrNil(4))
                chips = L.toString(4);

            Log.i("Corona", "xxx");
            if (!L.isNoneOrNil(5))
                appVersion = L.toString(5);

            Log.i("Corona", "xxx");
            if (!L.isNoneOrNil(6))
                premium = L.toString(6);

            Log.i("Corona", "xxx");
            if (!L.isNoneOrNil(7))
                param1 = L.toString(7);

            Log.i("Corona", "xxx");
            if (!L.isNoneOrNil(8))
                currency = L.toString(8);


            Log.i("Corona", "xxx");
            if (!L.isNoneOrNil(9))
                payUser = L.toString(9);

            if (!L.isNoneOrNil(10))
                contentId = L.toString(10);

            if (!L.isNoneOrNil(11))
                contentType = L.toString(11);

            Log.i("Corona", "xxx");

            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (custUserId != null && !"".equals(custUserId)) {
                eventValue.put("af_customer_user_id", custUserId);
            }
            if (level != null && !"".equals(level)) {
                eventValue.put("af_level", level);
            }
            if (chips != null && !"".equals(chips)) {
                eventValue.put("chips", chips);
            }
            if (appVersion != null && !"".equals(appVersion)) {
                eventValue.put("appversion", appVersion);
            }
            if (premium != null && !"".equals(premium)) {
                eventValue.put("premium", premium);
            }
            if (param1 != null && !"".equals(param1)) {
                eventValue.put("af_param_1", param1);
            }
            if (revenue != null) {
                eventValue.put("af_revenue", revenue);
            }
            if (currency != null) {
                eventValue.put("af_currency", currency);
            }
            if (payUser != null) {
                eventValue.put("payuser", payUser);
            }
            if (contentId != null) {
                eventValue.put("af_content_id", contentId);
            }
            if (contentType != null) {
                eventValue.put("af_content_type", contentType);
            }

            Log.i("Corona", "AppsFlyerPaymenData Revenue: " + revenue + " Currency: " + currency);
            AppsFlyerLib.getInstance().trackEvent(CoronaEnvironment.getApplicationContext(), "af_purchase", eventValue);
        } catch (Exception ex) {
            Log.e("Corona", "AppsFlyerPayment Exception ");
            FirebaseController.recordException(ex);
        }
        return 0;
    }

    public int logLuaDetailError(LuaState L) {
        return 0;
    }

    public int trackStartProgressionEvent(LuaState L) {
        String levelName = L.toString(1);
        return 0;
    }

    public int trackEndProgressionEvent(LuaState L) {
        String levelName = L.toString(1);
        Integer level = L.toInteger(2);
        Integer reward = L.toInteger(3);
        return 0;
    }


    public int trackEarnedChips(LuaState L) {
        Integer amount = L.toInteger(1);
        Boolean forApp = L.toBoolean(2);
        return 0;
    }

    public int trackTutorialCompleteEvent(LuaState L) {
        Integer level = L.toInteger(1);
        return 0;
    }


    public int trackPurchase(LuaState L) {
        String paytype = L.toString(1);
        Float latestPrice = (float) L.toNumber(2);
        String currency = L.toString(3);
        String level = L.toString(4);
        return 0;
    }

    public int trackLevelup(LuaState L) {

        Integer levelTo = L.toInteger(1);
        Integer levelDiff = Integer.valueOf(L.toString(2));


        return 0;
    }

    /* TEXT BUBBLE */
    public int showTextBubble(LuaState L) {
        // Arguments: 1 text, 2 and 3 x and y position as floats, 4 text width, 5 pointer; a
        // missing number reads as 0. All are passed unchanged to TextBubbleController and nothing
        // is returned.
        String text = L.toString(1);
        Float xPosition = (float) L.toNumber(2);
        Float yPosition = (float) L.toNumber(3);
        Integer textWidth = L.toInteger(4);
        String pointer = L.toString(5);

        TextBubbleController.createTextBubble(text, xPosition, yPosition, textWidth, pointer);
        return 0;
    }

    public int hideTextBubble(LuaState L) {
        TextBubbleController.hideTextBubble();
        return 0;
    }

    /**
     * Arguments: 1 text, 2 and 3 left and right button labels, 4 and 5 x and y position as floats,
     * 6 pointer, forwarded unchanged to BubbleDialogController; no values are returned.
     */
    public int showBubbleDialog(LuaState L) {
        String text = L.toString(1);
        String leftButtonText = L.toString(2);
        String rightButtonText = L.toString(3);
        Float xPosition = (float) L.toNumber(4);
        Float yPosition = (float) L.toNumber(5);
        String pointer = L.toString(6);

        BubbleDialogController.createBubbleDialog(text, leftButtonText, rightButtonText, xPosition, yPosition, pointer);

        return 0;
    }

    public int hideBubbleDialog(LuaState L) {
        BubbleDialogController.hideBubbleDialog();
        return 0;
    }

    /* INFO POINTER */
    public int showInfoPointer(LuaState L) {
        // Arguments: 1 and 2 x and y position as floats, 3 pointer width, forwarded to
        // InfoPointerController; a missing number reads as 0.
        Float xPosition = (float) L.toNumber(1);
        Float yPosition = (float) L.toNumber(2);
        Integer pointerWidth = L.toInteger(3);

        InfoPointerController.createInfoPointer(xPosition, yPosition, pointerWidth);
        return 0;
    }

    public int hideInfoPointer(LuaState L) {
        InfoPointerController.hideInfoPointer();

        return 0;
    }


    public int googleSignInRefreshToken(LuaState L) {
        GoogleController.refreshIdToken();
        return 0;
    }

    /**
     * Like googleSignInRefreshToken, this only starts the controller's work and returns no values;
     * nothing comes back through the return.
     */
    public int showGoogleSignIn(LuaState L) {
        GoogleController.showGoogleSignIn();
        return 0;
    }

    /**
     * Reads the instant-app cookie as UTF-8 JSON and returns two values, Level and ChipAmount,
     * truncated to integers, so 12.0 becomes 12. Gson parses JSON numbers into Double, hence the
     * casts. A key absent from the JSON gives nil in its slot, and no cookie at all gives nil,
     * nil.
     */
    public int getInstantAppCookie(LuaState L) {
        Log.i("instantappcookie", "try to read the Cookie");
        byte[] cookie = InstantApps.getPackageManagerCompat(CoronaEnvironment.getApplicationContext()).getInstantAppCookie();
        if (cookie != null) {
            String cookieStr = new String(cookie, StandardCharsets.UTF_8);
            Log.i("instantappcookie", cookieStr);
            Map<String, Object> map = new Gson().fromJson(cookieStr, Map.class);
            Double levelValue = (Double) map.get("Level");
            Double chipValue = (Double) map.get("ChipAmount");
            Integer levelInt = levelValue != null ? levelValue.intValue() : null;
            Integer chipInt = chipValue != null ? chipValue.intValue() : null;

            if (levelInt != null) {
                L.pushInteger(levelInt);
            } else {
                L.pushNil();
            }

            if (chipInt != null) {
                L.pushInteger(chipInt);
            } else {
                L.pushNil();
            }

            Log.i("instantappcookie", "values" + levelInt + "|" + chipInt);
        } else {
            L.pushNil();
            L.pushNil();
        }
        return 2;
    }


    /**
     * Logs one Braze purchase with argument 1 as product id, argument 2 as currency code and
     * argument 3 as price; the quantity is always 1.
     */
    public int trackBrazePurchase(LuaState L) {
        String productID = L.toString(1);
        String currencyCode = L.toString(2);

        // The BigDecimal is built from the double's decimal string, e.g. 0.99 stays 0.99.
        BigDecimal price = BigDecimal.valueOf(L.toNumber(3));
        Appboy.getInstance(CoronaEnvironment.getApplicationContext()).logPurchase(productID, currencyCode, price, 1);

        return 0;
    }

    /**
     * Returns one string for the country or locale. A two-letter SIM country code is upper-cased,
     * "de" becoming "DE"; otherwise, on a non-CDMA phone, a two-letter network country code is
     * returned lower-cased; otherwise the first device locale is returned in Locale.toString form
     * such as "de_DE". Callers can therefore get either case. Any exception is recorded and nil
     * returned.
     */
    public int getSpecialLocale(LuaState L) {

        final Context ctx = CoronaEnvironment.getApplicationContext();

        String devLocale = null;
        try {
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            // returns SIM card based ISO country code or network based, if SIM is missing
            devLocale = tm.getSimCountryIso();
            if (devLocale != null && devLocale.length() == 2) {
                devLocale = devLocale.toUpperCase(Locale.getDefault());
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkIso = tm.getNetworkCountryIso();
                if (networkIso != null && networkIso.length() == 2) {
                    devLocale = networkIso.toLowerCase(Locale.getDefault());
                } else {
                    devLocale = null;
                }
            } else {
                devLocale = null;
            }

            // fallback: use device settings
            if (devLocale == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    devLocale = ctx.getResources().getConfiguration().getLocales().get(0).toString();
                } else {
                    devLocale = ctx.getResources().getConfiguration().locale.toString();
                }
            }

            // If an exception is raised before this push, nil is returned instead.
            L.pushString(devLocale);
        } catch (Exception ex) {
            FirebaseController.recordException(ex);
            L.pushNil();
        }
        return 1;
    }

    public int huaweigetProductInformation(LuaState L) {

        return 1;
    }

    /**
     * Like huaweiPurchase and huaweiConsumePurchase, hands the JSON string in argument 1 unchanged
     * to a static HuaweiInAppPaymentController method; no result is returned by this call.
     */
    public int huaweiLoadProducts(LuaState L) {
        String jsonString = L.toString(1);
        HuaweiInAppPaymentController.getProductDetail(jsonString);
        return 0;
    }

    public int huaweiPurchase(LuaState L) {
        String jsonString = L.toString(1);
        HuaweiInAppPaymentController.purchase(jsonString);
        return 0;
    }

    public int huaweiConsumePurchase(LuaState L) {
        String jsonString = L.toString(1);
        HuaweiInAppPaymentController.consumeOwnedPurchase(jsonString);
        return 0;
    }
    public int huaweiInit(LuaState L) {
        HuaweiInAppPaymentController.init();
        return 0;
    }

    /**
     * Static, so one controller is shared across instances; it is null until samsungInit runs, and
     * each samsungInit call replaces it with a new controller.
     */
    private static SamsungIAPController samsungIAPController = null;
    public int samsungInit(LuaState L) {
        samsungIAPController = new SamsungIAPController();
        return 0;
    }


    /**
     * Like samsungConsumePurchase and samsungPurchase, calls the shared controller created by
     * samsungInit and passes the argument-1 JSON through unchanged; no values are returned.
     */
    public int samsungLoadProducts(LuaState L) {
        String jsonString = L.toString(1);
        samsungIAPController.getProductDetail(jsonString);

        return 0;
    }

    public int samsungConsumePurchase(LuaState L) {
        String jsonString = L.toString(1);
        samsungIAPController.consumePurchase(jsonString);
        return 0;
    }

    public int samsungPurchase(LuaState L) {
        String jsonString = L.toString(1);
        samsungIAPController.purchaseProduct(jsonString);
        return 0;
    }

    public int logLuaError(LuaState L) {
        return 0;
    }

    public int getIdentifierForAdvertising(LuaState L) {
        return 0;
    }

    /**
     * Creates a new OneTrust headless SDK instance on every call and starts its asynchronous
     * initialisation. On success the consent banner is set up and shown on the Corona activity,
     * cast to FragmentActivity, only when the SDK says it should be; on failure the response is
     * only logged. Returns 0 values immediately.
     */
    public int showOneTrust(LuaState L) {

        OTPublishersHeadlessSDK otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(CoronaEnvironment.getCoronaActivity().getApplicationContext());

        // Initialise Data
        otPublishersHeadlessSDK.initOTSDKData("cdn.cookielaw.org", "YOUR_ONETRUST_APP_ID", "de", OTSdkParams.SdkParamsBuilder.newInstance()
                .setOTCountryCode("US")
                .setOTRegionCode("CA")
                .setAPIVersion("6.5.0")
                .setOtBannerHeightRatio("two_third")
                .build(), new OTCallback() {

            @Override
            public void onSuccess(OTResponse response) {
                Log.i("OneTrust","onSuccess: " + otPublishersHeadlessSDK.getOTSDKData());
                if (otPublishersHeadlessSDK.shouldShowBanner()) {
                    // show sdk banner UI after success
                    otPublishersHeadlessSDK.setupUI((FragmentActivity) CoronaEnvironment.getCoronaActivity(), 0);
                    otPublishersHeadlessSDK.showBannerUI((FragmentActivity) CoronaEnvironment.getCoronaActivity());
                }
            }

            @Override
            public void onFailure(OTResponse response) {
                int responseCode = response.getResponseCode();
                String responseMsg = response.getResponseMessage();
                Log.i("OneTrust","Error: " + response.toString());
            }
        });
        return 0;
    }

    /**
     * Opens the Intercom conversations list; any exception is logged rather than raised in Lua,
     * and no values are returned.
     */
    private int showIntercom(LuaState L) {
        try {
            Intercom.client().displayConversationsList();
        } catch (Exception ex) {
            Log.e("Intercom", "Error", ex);
        }
        return 0;
    }

    /**
     * Opens the Freshchat conversations screen with the application context; returns no values.
     */
    private int showFreshChat(LuaState L) {
        Freshchat.showConversations(CoronaEnvironment.getApplicationContext());
        return 0;
    }

    /**
     * Arguments 1 to 7: user id, name, email, score id, registration date, language and app
     * package. reset() clears any previously identified user before the new one is registered, and
     * updateUser comes last, so the attributes land on this id; that order matters.
     */
    public int registerIntercom(LuaState L) {
        String userId, username, email, scoreid, registrationDate, language, appPackage;
        userId = L.toString(1);
        username = L.toString(2);
        email = L.toString(3);
        scoreid = L.toString(4);
        registrationDate = L.toString(5);
        language = L.toString(6);
        appPackage = L.toString(7);

        Intercom.client().reset();
        Intercom.client().registerIdentifiedUser(new Registration().withUserId(userId));

        UserAttributes userAttributes = new UserAttributes.Builder()
                .withName(username)
                .withEmail(email)
                .withCustomAttribute("os", "Android")
                .withCustomAttribute("username", username)
                .withCustomAttribute("scoreId", scoreid)
                .withCustomAttribute("registered", registrationDate)
                .withCustomAttribute("app_package", appPackage)
                .withLanguageOverride(language)
                .build();

        Intercom.client().updateUser(userAttributes);

        return 0;
    }

    /**
     * Returns nothing to Lua directly. When Freshchat reports the count, an onFreshChatUnreadCount
     * runtime event with field unreadCount is dispatched through LuaUtils; the status argument is
     * not checked, so the count is sent whatever the status.
     */
    public int getFreshChatUnReadCount(LuaState L) {
        Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).getUnreadCountAsync(new UnreadCountCallback() {

            @Override
            public void onResult(FreshchatCallbackStatus status, int count) {
                Hashtable<Object, Object> event = LuaUtils.newEvent("onFreshChatUnreadCount");

                event.put("unreadCount", count);
                LuaUtils.dispatchRuntimeEvent(event);
            }
        });

        return 0;
    }

    /**
     * Identifies the user in Freshchat and returns one value, the restore id. Of the 18 positional
     * arguments, 4 is read and discarded, 1 to 3 give id, first name and email, and the others are
     * stored as user properties. The restore id is read before identifying and again after the
     * properties are set, so a MethodNotAllowedException in between returns the earlier value.
     */
    public int registerFreshChat(LuaState L) {
        String userId, username, email, scoreid, registrationDate, language, appPackage, savedRestoreId, gender, level, casino, registered, walletSize, avgPaymentAmount, age, status, jackpotJokerCs;
        userId = L.toString(1); //<-- Unique User ID
        username = L.toString(2); //<-- firstname
        email = L.toString(3);
        L.toString(4); // not used
        registrationDate = L.toString(5); //Custom attribute (creation date)
        language = L.toString(6);
        appPackage = L.toString(7); //custom attribute - related to the package name
        savedRestoreId = L.toString(8); //<-- restore id passed to identifyUser
        scoreid = L.toString(9);
        gender = L.toString(10);
        level = L.toString(11);
        casino = L.toString(12);
        registered = L.toString(13);
        walletSize = L.toString(14);
        avgPaymentAmount = L.toString(15);
        age = L.toString(16);
        status = L.toString(17);
        jackpotJokerCs = L.toString(18);

        Log.i("FreshChat", "registerFreshDesk1");

        String restoreId = Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).getUser().getRestoreId();

        Log.i("FreshChat", "registerFreshDesk2");

        // An empty saved restore id becomes null before identifyUser, so an empty string never
        // reaches it as a restore id.
        if ("".equals(savedRestoreId)) {
            savedRestoreId = null;
        }
        try {
            Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).identifyUser(userId, savedRestoreId);

            FreshchatUser user = Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).getUser();
            user.setFirstName(username);
            user.setEmail(email);
            Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).setUser(user);

            // Argument 7 is stored under Bundle, argument 5 under created and argument 1 under
            // uid; the remaining keys carry the argument of the matching name.
            Map<String, String> userMeta = new HashMap<>();
            userMeta.put("Bundle", appPackage);
            userMeta.put("created", registrationDate);
            userMeta.put("scoreId", scoreid);
            userMeta.put("gender", gender);
            userMeta.put("level", level);
            userMeta.put("casino", casino);
            userMeta.put("registered", registered);
            userMeta.put("walletSize", walletSize);
            userMeta.put("avgPayment", avgPaymentAmount);
            userMeta.put("age", age);
            userMeta.put("status", status);
            userMeta.put("jackpotJoker", jackpotJokerCs);
            userMeta.put("language", language);
            userMeta.put("username", username);
            userMeta.put("uid", userId);

            Log.i("FreshChat", "registerFreshDesk set User Meta Data");

            Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).setUserProperties(userMeta);
            Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).setUser(user);

            restoreId = Freshchat.getInstance(CoronaEnvironment.getApplicationContext()).getUser().getRestoreId();
        } catch (MethodNotAllowedException e) {
            Log.e("FreshChat", "registerFreshCgat Exception");
            e.printStackTrace();
        }

        L.pushString(restoreId);
        return 1;
    }


}
