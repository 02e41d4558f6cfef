/*
 * Stand-in for the Corona engine (not available here): the engine's process-wide state. A new
 * Application stands for a new process, so what belongs to the old one is dropped then.
 */
package com.ansca.corona;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.naef.jnlua.JavaFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CoronaEnvironment {
    private static Application process;
    private static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();
    private static final Map<String, JavaFunction> plugins = new HashMap<String, JavaFunction>();
    private static CoronaActivity coronaActivity;

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        currentProcess();
        listeners.add(listener);
    }

    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    /**
     * Corona's system.TemporaryDirectory: the app's cache folder.
     */
    public static File getTemporaryDirectory(Context context) {
        return context.getCacheDir();
    }

    static void setCoronaActivity(CoronaActivity activity) {
        coronaActivity = activity;
    }

    static List<CoronaRuntimeListener> getRuntimeListeners() {
        return new ArrayList<CoronaRuntimeListener>(listeners);
    }

    /**
     * The loader of "plugin.X": plugin.X.LuaLoader, created once per process; null without one.
     */
    static JavaFunction getPluginLoader(String name) throws ReflectiveOperationException {
        currentProcess();
        JavaFunction loader = plugins.get(name);
        if (loader == null) {
            Class<?> loaderClass;
            try {
                loaderClass = Class.forName(name + ".LuaLoader");
            } catch (ClassNotFoundException e) {
                return null;
            }
            loader = (JavaFunction) loaderClass.getConstructor().newInstance();
            plugins.put(name, loader);
        }
        return loader;
    }

    private static void currentProcess() {
        Application application = ActivityThread.currentApplication();
        if (application != process) {
            process = application;
            listeners.clear();
            plugins.clear();
        }
    }
}
