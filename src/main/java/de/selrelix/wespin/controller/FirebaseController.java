/*
 * Static wrapper over Firebase Analytics and Crashlytics, plus a lookup of the FCM token. The
 * analytics instance is taken when the class first loads, from the Corona application context, so
 * the class must not be touched before that context exists. init does nothing. Crashlytics calls
 * fetch the shared instance on each use.
 */
package de.selrelix.wespin.controller;

import android.os.Bundle;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseController {
    private static FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CoronaEnvironment.getApplicationContext());

    public static void init() {
    }

    public static void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * The Boolean is unboxed for the call, so passing null throws NullPointerException.
     */
    public static void setAnalyticsCollectionEnabled(Boolean b) {
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(b);
    }

    public static void logEvent(String s, Bundle bundle) {
        mFirebaseAnalytics.logEvent(s, bundle);
    }

    public static void log(String msg){
        FirebaseCrashlytics.getInstance().log(msg);
    }

    /**
     * Returns the token, or null when there is none yet or when the lookup throws; a thrown
     * exception is also reported to Crashlytics.
     */
    public static String getFCMToken() {
        String firebaseToken;
        try {
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
            if(firebaseToken != null){
                Log.i("Firebase", "FCM Token: " + firebaseToken);
            } else{
                firebaseToken = null;
                Log.i("Firebase", "FCM Token is null");
            }
        } catch (Exception e) {
            FirebaseController.recordException(e);
            firebaseToken = null;
        }

        return firebaseToken;
    }

}
