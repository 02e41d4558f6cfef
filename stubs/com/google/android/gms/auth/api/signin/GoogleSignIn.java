/* Stand-in for Google sign-in, which is not available here: there is no Google account on the
 * device, so the signed-in account is whatever a test sets. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.util.Log;

public class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";

    private static GoogleSignInAccount signedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.i(TAG, "getClient " + options);
        return new GoogleSignInClient(options);
    }

    /**
     * Test hook: signs the given account in, or signs out when it is null.
     */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        Log.i(TAG, account != null ? "account signed in" : "signed out");
        signedInAccount = account;
    }

    static GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }
}
