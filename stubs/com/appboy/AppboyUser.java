/* Stand-in for the Braze (Appboy) SDK's user: keeps custom attributes on the device and logs them. */
package com.appboy;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppboyUser {
    private final String userId;
    private final Map<String, Object> customAttributes = new TreeMap<>();

    AppboyUser(String userId) {
        this.userId = userId;
    }

    public synchronized void setCustomUserAttribute(String key, String value) {
        customAttributes.put(key, value);
        log(key, value);
    }

    public synchronized void setCustomUserAttribute(String key, int value) {
        customAttributes.put(key, value);
        log(key, value);
    }

    private void log(String key, Object value) {
        Log.i(Appboy.TAG, "setCustomUserAttribute " + (userId == null ? "guest" : userId) + " " + key + "=" + value);
    }
}
