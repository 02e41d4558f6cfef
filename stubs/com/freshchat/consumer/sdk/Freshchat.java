/*
 * Stand-in for the Freshchat SDK, which is not available here: keeps the user and its properties
 * on the device, logs what it would send and shows no UI. There is no server, so there are never
 * unread messages.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Freshchat {
    private static final String TAG = "Freshchat";

    private static Freshchat instance;

    private final Context context;
    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new TreeMap<>();

    private Freshchat(Context context) {
        this.context = context;
    }

    // One instance per application; a new application (e.g. a new test) gets a fresh one.
    public static synchronized Freshchat getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Freshchat(appContext);
        }
        return instance;
    }

    public static void showConversations(Context context) {
        Log.i(TAG, "showConversations");
    }

    public synchronized void init(FreshchatConfig config) {
        this.config = config;
        Log.i(TAG, "init " + config.appId + " " + config.domain);
    }

    public synchronized FreshchatUser getUser() {
        return user;
    }

    public synchronized void setUser(FreshchatUser user) {
        this.user = user;
        Log.i(TAG, "setUser " + user.externalId + " " + user.firstName + " " + user.email);
    }

    public synchronized void identifyUser(String externalId, String restoreId) throws MethodNotAllowedException {
        if (config == null) {
            throw new MethodNotAllowedException("Freshchat.init must be called before identifyUser");
        }
        user.externalId = externalId;
        // A null restore id gets a random one at once here; the Freshchat SDK hands out a new one
        // later, from its server.
        user.restoreId = restoreId != null ? restoreId : UUID.randomUUID().toString();
        Log.i(TAG, "identifyUser " + externalId + " " + user.restoreId);
    }

    public synchronized void setUserProperties(Map<String, String> properties) {
        userProperties.putAll(properties);
        Log.i(TAG, "setUserProperties " + new TreeMap<>(properties));
    }

    public void getUnreadCountAsync(final UnreadCountCallback callback) {
        final int count = 0;
        Log.i(TAG, "getUnreadCountAsync " + count);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, count);
            }
        });
    }
}
