/* Stand-in for the Corona engine (not available here): Corona's helpers for Lua listeners and events. */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public final class CoronaLua {
    private CoronaLua() {
    }

    /**
     * True for a function, or for a table with a function under the event's name.
     */
    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaValue value = L.get(index);
        return value.isfunction() || (value.istable() && value.get(eventName).isfunction());
    }

    public static int newRef(LuaState L, int index) {
        return L.ref(L.get(index));
    }

    /**
     * Frees the reference; -1, no reference, is left alone.
     */
    public static void deleteRef(LuaState L, int ref) {
        if (ref != -1) {
            L.unref(ref);
        }
    }

    /**
     * Pushes a new event table whose name is the given one.
     */
    public static void newEvent(LuaState L, String eventName) {
        LuaTable event = new LuaTable();
        event.set("name", eventName);
        L.push(event);
    }

    public static void pushValue(LuaState L, Object value) {
        if (value == null) {
            L.pushNil();
        } else if (value instanceof Boolean) {
            L.pushBoolean((Boolean) value);
        } else if (value instanceof Number) {
            L.push(LuaValue.valueOf(((Number) value).doubleValue()));
        } else {
            L.pushString(value.toString());
        }
    }

    /**
     * Pops the event at the top and calls the referenced listener with it.
     */
    public static void dispatchEvent(LuaState L, int listenerRef, int results) {
        // The results count is ignored and nothing is left on the stack, unlike Corona, which
        // leaves that many listener results there.
        LuaValue event = L.pop();
        LuaValue listener = L.getRef(listenerRef);
        if (listener.isfunction()) {
            listener.call(event);
        } else if (listener.istable()) {
            listener.get(event.get("name")).call(listener, event);
        }
    }

    /**
     * Pops the event at the top and hands it to Runtime:dispatchEvent.
     */
    public static void dispatchRuntimeEvent(LuaState L, int results) {
        LuaValue event = L.pop();
        LuaValue runtime = L.getGlobals().get("Runtime");
        runtime.get("dispatchEvent").call(runtime, event);
    }
}
