/*
 * Offers init and loadAd entry points whose bodies are empty, so calls do nothing.
 */
package de.selrelix.wespin.controller;

import android.content.Context;

public class AmazonMobileAdsController{

    public void init(Context context){
    }

    public void loadAd(){
    }
}
