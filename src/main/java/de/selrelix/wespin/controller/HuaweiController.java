/*
 * init accepts the application object, but its body is empty and does nothing.
 */
package de.selrelix.wespin.controller;

import android.app.Application;

public class HuaweiController{

    public void init(Application app){
    }

}
