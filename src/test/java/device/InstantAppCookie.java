package device;

import android.app.ApplicationPackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Android's instant app cookie, which Robolectric's package manager lacks; none by default.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class InstantAppCookie extends ShadowApplicationPackageManager {
    /**
     * Static: a cookie set by one test stays until it is set again.
     */
    public static byte[] cookie = new byte[0];

    @Implementation
    protected byte[] getInstantAppCookie() {
        // The array itself is returned, so changing it changes the cookie.
        return cookie;
    }
}
