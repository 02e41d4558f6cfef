/* Stand-in for the Instant Apps client library, which is not available here: it hands on to the
 * platform's package manager. */
package com.google.android.gms.instantapps;

import android.content.Context;

public class InstantApps {

    public static PackageManagerCompat getPackageManagerCompat(Context context) {
        return new PackageManagerCompat(context);
    }
}
