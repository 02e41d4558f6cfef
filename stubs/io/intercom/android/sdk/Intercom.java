/*
 * Stand-in for the Intercom SDK, which is not available here: keeps the current user and its
 * attributes on the device, logs what it would send and shows no UI.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.Map;
import java.util.TreeMap;

public class Intercom {
    private static final String TAG = "Intercom";
    private static final String UNIDENTIFIED = "unidentified";

    private static Intercom instance;

    // null while no user is registered, UNIDENTIFIED or the user id otherwise.
    private String user;
    private final Map<String, Object> attributes = new TreeMap<>();

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        instance = new Intercom();
        Log.i(TAG, "initialize " + appId);
    }

    public static synchronized Intercom client() {
        if (instance == null) {
            throw new IllegalStateException("Intercom.initialize must be called before Intercom.client()");
        }
        return instance;
    }

    public synchronized void registerUnidentifiedUser() {
        user = UNIDENTIFIED;
        Log.i(TAG, "registerUnidentifiedUser");
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        user = registration.getUserId();
        Log.i(TAG, "registerIdentifiedUser " + user);
    }

    public synchronized void updateUser(UserAttributes userAttributes) {
        if (user == null) {
            Log.i(TAG, "updateUser ignored: no user registered");
            return;
        }
        attributes.putAll(userAttributes.attributes);
        Log.i(TAG, "updateUser " + user + " " + userAttributes.attributes);
    }

    public synchronized void reset() {
        user = null;
        attributes.clear();
        Log.i(TAG, "reset");
    }

    public synchronized void displayConversationsList() {
        Log.i(TAG, "displayConversationsList " + (user == null ? "none" : user));
    }
}
