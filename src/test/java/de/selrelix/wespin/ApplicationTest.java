/*
 * Checks what the app does from start-up through suspend and resume. That covers the services set
 * up for a guest, the starting parameters taken from the launch intent, and the token, ad SDK and
 * badge work once the runtime starts. It also checks that the install referrer reaches the
 * application. Parameters are read through PARAMS, which turns them into one sorted string.
 * badges() filters the application's broadcasts down to badge updates.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.luaj.vm2.Varargs;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ApplicationTest extends CoronaTest {
    /**
     * Builds key=value pairs, sorted and joined by spaces, or returns none when there are no
     * parameters, so a single string comparison checks the whole set.
     */
    private static final String PARAMS = "local p = library.getStartingParams() if not p then return 'none' end "
            + "local keys = {} for k, v in pairs(p) do keys[#keys + 1] = k .. '=' .. v end "
            + "table.sort(keys) return table.concat(keys, ' ')";

    @Test
    public void startSetsUpServicesForTheGuest() {
        launch();
        // The application handed to DataSingleton is the one Robolectric created from the
        // manifest.
        assertSame(RuntimeEnvironment.getApplication(), DataSingleton.getInstance().getApplication());
        assertTrue(logs("Appboy").contains("openSession CoronaActivity"));
        assertTrue(logs("Freshchat").contains("init YOUR_FRESHCHAT_APP_ID msdk.eu.freshchat.com"));
        // With no user registered yet, Intercom gets an unidentified user named [guest].
        assertTrue(logs("Intercom").contains("updateUser unidentified {app_package=de.selrelix.wespin, name=[guest], username=[guest]}"));
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
        Varargs conversionData = lua("return library.getAppsFlyerData()");
        // Without conversion data the library still returns six values, all nil.
        assertEquals(6, conversionData.narg());
        for (int i = 1; i <= 6; i++) {
            assertTrue(conversionData.arg(i).isnil());
        }
    }

    @Test
    public void launchParametersComeFromExtrasAndTheQueryWhichWins() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wespin://open?dl=shop&x=1"));
        // Only dl, rewardId and pushHistoryId are taken from the extras; other is dropped.
        intent.putExtra("dl", "lobby").putExtra("rewardId", "7").putExtra("pushHistoryId", "3").putExtra("other", "no");
        launch(intent, "");
        // Every query parameter is kept, x=1 included, and the query's dl=shop replaces the
        // extra's dl=lobby.
        assertEquals("dl=shop pushHistoryId=3 rewardId=7 x=1", lua(PARAMS).tojstring());

        lua("library.deleteStartingParams()");
        assertEquals("none", lua(PARAMS).tojstring());
        // After deletion, getStartingParams returns no values at all rather than nil, so
        // select('#') counts zero.
        assertEquals(0, lua("return select('#', library.getStartingParams())").toint(1));
    }

    @Test
    public void resumeTakesTheParametersOfANewDeepLink() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wespin://open?dl=shop")), "");
        controller.pause();
        // Pausing clears the activity's intent, yet the parameters read after resume are still
        // those of the launch link.
        assertNull(activity.getIntent());
        controller.resume();
        assertEquals("dl=shop", lua(PARAMS).tojstring());

        controller.pause();
        // A new deep link delivered while paused replaces the parameters entirely on resume, so
        // the earlier dl is gone.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wespin://open?slug=wheel")));
        controller.resume();
        assertEquals("slug=wheel", lua(PARAMS).tojstring());
    }

    @Test
    public void startedRuntimeRegistersTheTokenInitialisesAdsAndClearsTheBadge() {
        launch();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The instance id token is handed to AppsFlyer as the uninstall token.
        assertTrue(logs("AppsFlyer_5.4.3").contains("updateServerUninstallToken called with: " + token));
        assertTrue(logs("AdMob").contains("initialize YOUR_ADMOB_APP_ID"));
        assertTrue(logs("AdColony").get(0).startsWith("configure YOUR_ADCOLONY_APP_ID"));
        assertTrue(logs("IronSource").contains("init YOUR_IRON_SOURCE_APP_KEY"));
        assertTrue(logs("AppLovin").contains("initializeSdk"));
        // Starting sends exactly one badge update, with count 0 and the package and Corona
        // activity class names.
        assertEquals(1, badges().size());
        Intent badge = badges().get(0);
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals("de.selrelix.wespin", badge.getStringExtra("badge_count_package_name"));
        assertEquals("com.ansca.corona.CoronaActivity", badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void suspendAndResumePauseIronSourceClearTheBadgeAndHideTheBars() {
        launch();
        // The bars are shown and the keep-screen-on flag is cleared first, so the later asserts
        // only pass if resume sets them again.
        activity.getOverlayView().setSystemUiVisibility(0);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        controller.pause();
        assertTrue(logs("IronSource").contains("onPause"));
        // Each pause and each resume sends another badge update: one after launch, two after
        // pausing, three after resuming.
        assertEquals(2, badges().size());

        controller.resume();
        assertTrue(logs("IronSource").contains("onResume"));
        assertEquals(3, badges().size());
        assertEquals(0x1706, activity.getOverlayView().getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void installReferrerBroadcastReachesTheApplication() {
        launch();
        // The broadcast names the package so that it reaches the app's own receiver, and idle()
        // lets it be delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("de.selrelix.wespin").putExtra("referrer", "utm_source=mail"));
        idle();
        CoronaApplication application = (CoronaApplication) RuntimeEnvironment.getApplication();
        assertEquals("utm_source=mail", application.getInstallReferalData().getStringExtra("referrer"));
    }

    private static List<Intent> badges() {
        // Keeps only the badge updates, in the order they were sent, out of every broadcast the
        // application sent.
        List<Intent> badges = new java.util.ArrayList<Intent>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badges.add(intent);
            }
        }
        return badges;
    }
}
