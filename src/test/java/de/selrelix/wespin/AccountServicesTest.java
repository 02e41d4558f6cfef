/*
 * Drives the sign-in, instant-app cookie, support-chat and consent functions of the Lua library
 * through the launched game. It checks what reaches the sign-in screen, the game's listeners, the
 * SDK log tags and the window. Each test launches first, then runs Lua with lua(), and calls
 * idle() where a result only arrives later on the main looper. heard() and logs() read back the
 * events and the log lines. The cookie comes from the InstantAppCookie shadow, whose static cookie
 * field a test sets before reading it.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import device.InstantAppCookie;

import org.junit.Test;
import org.luaj.vm2.Varargs;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The InstantAppCookie shadow replaces the platform's cookie storage, so the test controls the
 * bytes the library reads.
 */
@Config(shadows = InstantAppCookie.class)
public class AccountServicesTest extends CoronaTest {
    @Test
    public void googleSignInScreenIsStartedForResult() {
        launch();
        lua("library.showGoogleSignIn()");
        // The sign-in screen is started for a result, so it shows up in the shadow's
        // started-for-result queue with its request code and action.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9002, started.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
    }

    @Test
    public void silentSignInSendsTheIdTokenOrOnlyLogsWithoutAnAccount() {
        launch();
        // With no signed-in account, the refresh only logs under "Google SignIn" and sends no
        // event, so the listener count stays at zero.
        GoogleSignIn.setSignedInAccount(null);
        lua("listen('onGoogleSignInTokenReceived') library.googleSignInRefreshToken()");
        idle();
        assertEquals(0, heard("onGoogleSignInTokenReceived").length());
        assertTrue(logs("Google SignIn").contains("Account is not set"));

        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("id-token-1"));
        // Standard output is captured while the token is fetched, and restored in finally even if
        // the Lua call throws, to check that the raw token is never printed there.
        ByteArrayOutputStream deviceLog = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(deviceLog));
        try {
            lua("library.googleSignInRefreshToken()");
            idle();
        } finally {
            System.setOut(stdout);
        }
        // heard() returns a Lua table, so get(1) is its first entry; the first refresh sent
        // nothing, so this is the event of the second one.
        assertEquals("id-token-1", heard("onGoogleSignInTokenReceived").get(1).get("idToken").tojstring());
        assertFalse(deviceLog.toString().contains("id-token-1"));
    }

    @Test
    public void instantAppCookieGivesLevelAndChipsOrNothing() {
        launch();
        // An empty cookie still yields two values, both nil, rather than no values.
        InstantAppCookie.cookie = new byte[0];
        Varargs values = lua("return library.getInstantAppCookie()");
        assertEquals(2, values.narg());
        assertTrue(values.arg(1).isnil() && values.arg(2).isnil());

        // A chip amount of 5000.7 reads back as 5000 through toint.
        InstantAppCookie.cookie = "{\"Level\":12,\"ChipAmount\":5000.7}".getBytes(StandardCharsets.UTF_8);
        values = lua("return library.getInstantAppCookie()");
        assertEquals(12, values.toint(1));
        assertEquals(5000, values.toint(2));
    }

    @Test
    public void intercomRegistersTheUserWithItsAttributesAndShowsConversations() {
        launch();
        lua("library.registerIntercom('u1', 'Ann', 'ann@example.org', 's-1', '2025-01-01', 'de', 'wespin')");
        lua("library.showIntercom()");
        List<String> intercom = logs("Intercom");
        assertTrue(intercom.contains("registerIdentifiedUser u1"));
        // The attributes are listed sorted by key, the name is sent both as name and as username,
        // and os is set to Android.
        assertTrue(intercom.contains("updateUser u1 {app_package=wespin, email=ann@example.org, language_override=de, "
                + "name=Ann, os=Android, registered=2025-01-01, scoreId=s-1, username=Ann}"));
        assertEquals("displayConversationsList u1", intercom.get(intercom.size() - 1));
    }

    @Test
    public void freshchatRestoreIdIsNewForANewUserAndKeptWhenSaved() {
        launch();
        String args = "'u1', 'Ann', 'ann@example.org', '', '2025-01-01', 'de', 'wespin', ";
        // An empty restore id makes the library return a new, non-empty one, while a given id such
        // as r-77 comes back unchanged.
        String restoreId = lua("return library.registerFreshChat(" + args + "'', 's-1')").tojstring();
        assertFalse(restoreId.isEmpty());
        assertEquals("r-77", lua("return library.registerFreshChat(" + args + "'r-77', 's-1')").tojstring());
        // The second-to-last Freshchat log line is the user properties call, whose Bundle key
        // holds the package argument.
        assertTrue(logs("Freshchat").get(logs("Freshchat").size() - 2).startsWith("setUserProperties {Bundle=wespin,"));

        lua("listen('onFreshChatUnreadCount') library.showFreshChat() library.getFreshChatUnReadCount()");
        idle();
        assertTrue(logs("Freshchat").contains("showConversations"));
        assertEquals(0, heard("onFreshChatUnreadCount").get(1).get("unreadCount").toint());
    }

    @Test
    public void consentBannerIsShownOnTheGameUntilConsentIsGiven() {
        launch();
        lua("library.showOneTrust()");
        idle();
        View banner = activity.getWindow().getDecorView().findViewWithTag("OneTrustBanner");
        // The banner's child at index 1 is the accept button, and clicking it removes the banner
        // from the decor view.
        Button accept = (Button) ((ViewGroup) banner).getChildAt(1);
        accept.performClick();
        assertNull(activity.getWindow().getDecorView().findViewWithTag("OneTrustBanner"));

        // Once consent has been given, a further showOneTrust call adds no banner.
        lua("library.showOneTrust()");
        idle();
        assertNull(activity.getWindow().getDecorView().findViewWithTag("OneTrustBanner"));
    }
}
