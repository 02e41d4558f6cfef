/*
 * Checks the device facts the Lua library reports: id, display size, notch, memory, connection
 * type, locale and the hidden system bars. Each test changes a shadow system service, then calls
 * the library and compares the result. connect() and telephony() reach the connectivity and
 * telephony shadows.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.luaj.vm2.Varargs;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

public class DeviceTest extends CoronaTest {
    @Test
    public void deviceIdIsTheTelephonyIdElseTheAndroidIdWithTheServerBundleId() {
        launch();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Without the phone permission, the id is the Android id with wespin appended.
        assertEquals("a1b2c3wespin", lua("return library.getDeviceId()").tojstring());

        // Once READ_PHONE_STATE is granted, the telephony device id takes precedence over the
        // Android id and gets the same suffix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony().setDeviceId("356938035643809");
        assertEquals("356938035643809wespin", lua("return library.getDeviceId()").tojstring());
    }

    @Test
    public void deviceSizeIsTheRealDisplaySizeAndThereIsNoNotch() {
        launch();
        // The library reports the real width and height set on the default display.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealWidth(1080);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(2340);
        Varargs size = lua("return library.getDeviceSize()");
        assertEquals(1080, size.toint(1));
        assertEquals(2340, size.toint(2));
        assertFalse(lua("return library.hasNotch()").toboolean(1));
    }

    @Test
    public void totalMemoryIsFlooredToTensOfMegabytes() {
        launch();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is 3072 MiB; with 5 MiB more the total is 3077 MiB, which floors to
        // 3070.
        memory.totalMem = 3221225472L + 5 * 1048576L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3070, lua("return library.getTotalDeviceMemory()").toint(1));
    }

    @Test
    public void connectionTypeIsWifiMobileNoneOrError() {
        launch();
        connect(ConnectivityManager.TYPE_WIFI, true);
        connect(ConnectivityManager.TYPE_MOBILE, true);
        // With both networks connected the result is 2, with wifi down and mobile up it is 1, and
        // with both down it is 0.
        assertEquals(2, lua("return library.getConnectionType()").toint(1));
        connect(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(1, lua("return library.getConnectionType()").toint(1));
        connect(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(0, lua("return library.getConnectionType()").toint(1));
        // With no network info for wifi at all, the library reports -1.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(-1, lua("return library.getConnectionType()").toint(1));
    }

    @Test
    public void specialLocaleIsTheSimCountryElseTheNetworkCountryElseTheDeviceLocale() {
        launch();
        // With no SIM or network country, the device locale en_US is returned.
        assertEquals("en_US", lua("return library.getSpecialLocale()").tojstring());
        telephony().setNetworkCountryIso("AT");
        // The network country is returned in lowercase, so AT becomes at.
        assertEquals("at", lua("return library.getSpecialLocale()").tojstring());
        telephony().setSimCountryIso("de");
        // A SIM country takes precedence over the network country and is returned in uppercase, so
        // de becomes DE.
        assertEquals("DE", lua("return library.getSpecialLocale()").tojstring());
    }

    @Test
    public void hideSystemUIHidesTheBarsOnTheOverlay() {
        launch();
        // Clearing the flags first makes the assert prove that hideSystemUI set them on the
        // overlay view.
        activity.getOverlayView().setSystemUiVisibility(0);
        lua("library.hideSystemUI()");
        assertEquals(0x1706, activity.getOverlayView().getSystemUiVisibility());
    }

    private void connect(int type, boolean connected) {
        // Builds an available NetworkInfo of this type whose state is either connected or
        // disconnected, and installs it in the connectivity shadow for that type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }

    private ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }
}
