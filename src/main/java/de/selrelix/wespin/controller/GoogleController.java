/*
 * Runs Google Sign-In for the Corona activity, asking for an ID token for the server client id and
 * for the email. A lazily created static client serves both entry points. showGoogleSignIn starts
 * the interactive sign-in activity, whose result reaches the activity's onActivityResult under
 * RC_GET_TOKEN. refreshIdToken tries a silent sign-in and, on success, sends an
 * onGoogleSignInTokenReceived event with the idToken to the Lua runtime. A failure there is only
 * logged.
 */
package de.selrelix.wespin.controller;

import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import de.selrelix.wespin.R;
import de.selrelix.wespin.utils.LuaUtils;

import java.util.Hashtable;

public class GoogleController {
    private static GoogleSignInClient mGoogleSignInClient;
    private static final int RC_GET_TOKEN = 9002;

    /**
     * The first call fixes the options and the activity for the life of the process; later calls
     * return the same client, even if the activity has changed.
     */
    private static GoogleSignInClient getClient() {
        if (mGoogleSignInClient != null) {
            return mGoogleSignInClient;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(CoronaEnvironment.getApplicationContext().getResources().getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(CoronaEnvironment.getCoronaActivity(), gso);
        return mGoogleSignInClient;
    }

    public static void showGoogleSignIn() {
        // Called only to make sure the static client exists before it is read on the next line.
        getClient();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        CoronaEnvironment.getCoronaActivity().startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    public static void refreshIdToken() {
        getClient();
        // Passing the activity makes the listener run on the main thread and be dropped when the
        // activity stops.
        mGoogleSignInClient
                .silentSignIn()
                .addOnCompleteListener(
                        CoronaEnvironment.getCoronaActivity(),
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                GoogleSignInAccount account = null;
                                try {
                                    // Throws ApiException when the silent sign-in failed, for
                                    // example when the user must sign in interactively; the
                                    // account then stays null and nothing is sent to Lua.
                                    account = task.getResult(ApiException.class);
                                } catch (ApiException e) {
                                    Log.e("Google SignIn", "Account could not be fetched", e);
                                }

                                if (account != null) {
                                    String googleSignInToken = account.getIdToken();
                                    System.out.println("googleSignInToken received");
                                    // The event is built, filled with the token and then
                                    // dispatched, so Lua listeners read the token from the idToken
                                    // field.
                                    Hashtable table = LuaUtils.newEvent("onGoogleSignInTokenReceived");
                                    Log.i("Google SignIn", "Account is set");
                                    table.put("idToken", googleSignInToken);
                                    LuaUtils.dispatchRuntimeEvent(table);
                                } else {
                                    Log.i("Google SignIn", "Account is not set");
                                }
                            }
                        });
    }
}
