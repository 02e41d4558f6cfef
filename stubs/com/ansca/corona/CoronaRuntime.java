/*
 * Stand-in for the Corona engine (not available here): one run of the game's Lua code. It offers
 * the Lua side of the engine that the game uses: require "plugin.X", the Runtime object's events,
 * native.newWebView, print, and the "system" events of the runtime's lifecycle. The game's main file
 * is the system property corona.main.
 */
package com.ansca.corona;

import android.widget.AbsoluteLayout;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class CoronaRuntime {
    private static final String RUNTIME_LUA = ""
            + "Runtime = { listeners = {} }\n"
            + "function Runtime:addEventListener(name, listener)\n"
            + "  self.listeners[name] = self.listeners[name] or {}\n"
            + "  table.insert(self.listeners[name], listener)\n"
            + "end\n"
            + "function Runtime:removeEventListener(name, listener)\n"
            + "  for i, l in ipairs(self.listeners[name] or {}) do\n"
            + "    if l == listener then table.remove(self.listeners[name], i) return end\n"
            + "  end\n"
            + "end\n"
            + "function Runtime:dispatchEvent(event)\n"
            + "  local called = {}\n"
            + "  for i, l in ipairs(self.listeners[event.name] or {}) do called[i] = l end\n"
            + "  for _, l in ipairs(called) do\n"
            + "    if type(l) == 'function' then l(event) else l[event.name](l, event) end\n"
            + "  end\n"
            + "end\n";

    private final CoronaActivity activity;
    private final LuaState luaState = new LuaState();
    private boolean running;

    CoronaRuntime(CoronaActivity activity) {
        this.activity = activity;
        Globals globals = luaState.getGlobals();
        globals.load(RUNTIME_LUA, "Runtime").call();
        globals.get("package").get("searchers").checktable().insert(1, new PluginSearcher());
        LuaTable nativeLibrary = new LuaTable();
        nativeLibrary.set("newWebView", new NewWebView());
        globals.set("native", nativeLibrary);
    }

    public LuaState getLuaState() {
        return luaState;
    }

    boolean isRunning() {
        return running;
    }

    /**
     * Loads the runtime: the listeners hear onLoaded, the main file runs, then they hear onStarted.
     */
    void start() {
        running = true;
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onLoaded(this);
        }
        String mainFile = System.getProperty("corona.main");
        if (mainFile != null && !mainFile.isEmpty()) {
            luaState.getGlobals().loadfile(mainFile).call();
        }
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onStarted(this);
        }
        dispatchSystemEvent("applicationStart");
    }

    void suspend() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onSuspended(this);
        }
        dispatchSystemEvent("applicationSuspend");
    }

    void resume() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onResumed(this);
        }
        dispatchSystemEvent("applicationResume");
    }

    void exit() {
        dispatchSystemEvent("applicationExit");
        for (CoronaRuntimeListener listener : CoronaEnvironment.getRuntimeListeners()) {
            listener.onExiting(this);
        }
        running = false;
    }

    private void dispatchSystemEvent(String type) {
        CoronaLua.newEvent(luaState, "system");
        luaState.pushString(type);
        luaState.setField(-2, "type");
        CoronaLua.dispatchRuntimeEvent(luaState, 0);
    }

    /**
     * require "plugin.X" finds plugin.X.LuaLoader and calls it with the module's name.
     */
    private class PluginSearcher extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue name) {
            String module = name.checkjstring();
            try {
                JavaFunction loader = module.startsWith("plugin.") ? CoronaEnvironment.getPluginLoader(module) : null;
                return loader == null ? valueOf("\n\tno plugin class " + module + ".LuaLoader") : luaState.toLuaFunction(loader);
            } catch (ReflectiveOperationException e) {
                return error("cannot create " + module + ".LuaLoader: " + e);
            }
        }
    }

    /**
     * native.newWebView(x, y, width, height): a web view centred on x, y in the layout that holds
     * the native views; its request(url) loads the page.
     */
    private class NewWebView extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            int width = args.checkint(3);
            int height = args.checkint(4);
            final CoronaWebView webView = new CoronaWebView(activity);
            webView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height,
                    args.checkint(1) - width / 2, args.checkint(2) - height / 2));
            ((AbsoluteLayout) activity.getOverlayView().getChildAt(0)).addView(webView);
            // The returned object has only request, unlike Corona's native web view, which is a
            // display object that also offers back, forward, reload, stop and removeSelf.
            LuaTable object = new LuaTable();
            object.set("request", new TwoArgFunction() {
                @Override
                public LuaValue call(LuaValue self, LuaValue url) {
                    webView.loadUrl(url.checkjstring());
                    return NONE;
                }
            });
            return object;
        }
    }
}
