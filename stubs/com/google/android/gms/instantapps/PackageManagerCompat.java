/* Stand-in for the Instant Apps package manager: reads the instant app cookie from Android's own
 * package manager. */
package com.google.android.gms.instantapps;

import android.content.Context;
import android.util.Log;

public class PackageManagerCompat {
    private static final String TAG = "InstantApps";

    private final Context context;

    PackageManagerCompat(Context context) {
        this.context = context;
    }

    /**
     * Returns null when there is no cookie, and also when the platform cannot read cookies at all
     * (Robolectric's package manager does not support it).
     */
    public byte[] getInstantAppCookie() {
        byte[] cookie;
        try {
            cookie = context.getPackageManager().getInstantAppCookie();
        } catch (UnsupportedOperationException e) {
            Log.w(TAG, "getInstantAppCookie not supported here: " + e.getMessage());
            return null;
        }
        Log.i(TAG, "getInstantAppCookie " + (cookie != null ? cookie.length + " bytes" : "null"));
        return cookie;
    }
}
