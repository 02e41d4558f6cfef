/*
 * Stand-in for the Braze (Appboy) SDK, which is not available here: keeps users and their
 * attributes on the device and logs what it would send.
 */
package com.appboy;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Appboy {
    static final String TAG = "Appboy";

    private static Appboy instance;

    private final Context context;
    private final Map<String, AppboyUser> users = new HashMap<>();
    private AppboyUser currentUser = new AppboyUser(null);

    private Appboy(Context context) {
        this.context = context;
    }

    // One instance per application; a new application (e.g. a new test) gets a fresh one.
    public static synchronized Appboy getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Appboy(appContext);
        }
        return instance;
    }

    public synchronized void changeUser(String userId) {
        if (userId == null || userId.isEmpty()) {
            Log.i(TAG, "changeUser ignored: no user id");
            return;
        }
        AppboyUser user = users.get(userId);
        if (user == null) {
            user = new AppboyUser(userId);
            users.put(userId, user);
        }
        currentUser = user;
        Log.i(TAG, "changeUser " + userId);
    }

    public synchronized AppboyUser getCurrentUser() {
        return currentUser;
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price, int quantity) {
        Log.i(TAG, "logPurchase " + productId + " " + currencyCode + " " + price.toPlainString() + " " + quantity);
    }
}
