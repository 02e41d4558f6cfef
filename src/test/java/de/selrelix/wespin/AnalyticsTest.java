/*
 * Checks the analytics calls of the Lua library. It covers which values of an event survive on the
 * way to Firebase and AppsFlyer, where the user id goes, and what Braze records. Firebase,
 * Crashlytics, AppsFlyer and Braze results are read from their log tags. AppsFlyer events are
 * caught by the AppsFlyerEvents shadow instead.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLibCore;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * instrumentedPackages lets Robolectric apply shadows to classes of the AppsFlyer SDK, which
 * AppsFlyerEvents needs.
 */
@Config(shadows = AnalyticsTest.AppsFlyerEvents.class, instrumentedPackages = "com.appsflyer")
public class AnalyticsTest extends CoronaTest {
    /**
     * Records the events the app hands to the AppsFlyer SDK, which has no server here.
     */
    @Implements(AppsFlyerLibCore.class)
    public static class AppsFlyerEvents {
        /**
         * The list is static and shared by every test in the class, so each test that reads it
         * clears it first.
         */
        static final List<String> tracked = new ArrayList<String>();

        @Implementation
        protected void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
            // A TreeMap sorts the values by key, so the recorded string is the same whatever order
            // the app put them in.
            tracked.add(eventName + " " + new TreeMap<String, Object>(eventValues));
        }
    }

    @Test
    public void firebaseEventKeepsStringAndNumberValuesWhileCollectionIsEnabled() {
        launch();
        lua("library.trackFirebaseEvent('spin', '{\"game\":\"wheel\",\"bet\":5,\"won\":true,\"tags\":[\"a\"],\"box\":{\"a\":1}}')");
        // Only string and number values are kept: bet 5 becomes 5.0, while the boolean, the array
        // and the object are dropped.
        assertTrue(logs("FirebaseAnalytics").contains("logEvent spin {bet=5.0, game=wheel}"));

        // An empty string is not valid JSON, and the failure shows up as a Crashlytics
        // recordException.
        lua("library.trackFirebaseEvent('spin', '')");
        assertTrue(logs("FirebaseCrashlytics").contains("recordException"));

        lua("library.setFirebaseAnalyticsEnabled(false) library.trackFirebaseEvent('win', '{}')");
        assertTrue(logs("FirebaseAnalytics").contains("logEvent win dropped: collection disabled"));
    }

    @Test
    public void appsFlyerEventLeavesOutEmptyValuesButKeepsPayUser() {
        launch();
        AppsFlyerEvents.tracked.clear();
        // Empty strings and nil are left out, except payuser, which is kept even when empty.
        lua("library.trackAppsFlyerEvent('levelup', 'u1', '', '500', nil, '', 'p1', '')");
        assertEquals("[levelup {af_customer_user_id=u1, af_param_1=p1, chips=500, payuser=}]", AppsFlyerEvents.tracked.toString());
    }

    @Test
    public void appsFlyerPaymentIsAPurchaseEvent() {
        launch();
        AppsFlyerEvents.tracked.clear();
        // A payment is tracked as af_purchase with revenue, currency, level and content id and
        // type; empty and nil arguments are left out, except payuser.
        lua("library.trackAppsFlyerPaymentEvent('1.99', 'u1', '7', '', nil, nil, nil, 'EUR', '', 'chips_1', 'chips')");
        assertEquals("[af_purchase {af_content_id=chips_1, af_content_type=chips, af_currency=EUR, af_customer_user_id=u1, "
                + "af_level=7, af_revenue=1.99, payuser=}]", AppsFlyerEvents.tracked.toString());
    }

    @Test
    public void userIdGoesToAppsFlyerAndBrazeWhichKeepsItsPropertiesAndPurchases() {
        launch();
        // A single call sets the id as the AppsFlyer customer user id and switches the Braze user.
        lua("library.initUserId('user-9')");
        assertTrue(logs("AppsFlyer_5.4.3").contains("setCustomerUserId = user-9"));
        assertTrue(logs("Appboy").contains("changeUser user-9"));

        // Each property becomes its own custom attribute of the current Braze user, for example
        // level 12 and wallet_chips 5000.
        lua("library.sendBrazeUserProperties('a1', 'c2', 'vegas', '2026-12-01', 12, 5000, 3, '9.97', '2025-01-01', 1, 'de')");
        List<String> braze = logs("Appboy");
        assertTrue(braze.contains("setCustomUserAttribute user-9 level=12"));
        assertTrue(braze.contains("setCustomUserAttribute user-9 wallet_chips=5000"));
        assertTrue(braze.contains("setCustomUserAttribute user-9 casino=vegas"));
        assertTrue(braze.contains("setCustomUserAttribute user-9 locale=de"));

        lua("library.trackBrazePurchase('chips_1', 'EUR', 0.99)");
        // The last Braze line is the purchase, logged with a quantity of 1.
        assertEquals("logPurchase chips_1 EUR 0.99 1", logs("Appboy").get(logs("Appboy").size() - 1));
    }

    @Test
    public void fcmTokenIsTheInstanceIdToken() {
        launch();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), lua("return library.getFCMToken()").tojstring());
    }
}
