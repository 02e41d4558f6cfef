/* Stand-in for the Instant Apps package manager: reads the instant app cookie from Android's own
 * package manager. */
package com.google.android.gms.instantapps;

import android.content.Context;

public class PackageManagerCompat {
    private final Context context;

    PackageManagerCompat(Context context) {
        this.context = context;
    }

    /**
     * The app's instant app cookie, or null when it has none.
     */
    public byte[] getInstantAppCookie() {
        byte[] cookie = context.getPackageManager().getInstantAppCookie();
        return cookie.length == 0 ? null : cookie;
    }
}
