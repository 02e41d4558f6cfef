/*
 * init starts the AppLovin SDK using the Corona environment's application context rather than its
 * argument.
 */
package de.selrelix.wespin.controller;

import android.content.Context;

import com.ansca.corona.CoronaEnvironment;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinController{

    public void init(Context context){
        AppLovinSdk.initializeSdk(CoronaEnvironment.getApplicationContext());
    }

}
