/*
 * Bridges Java events into the Corona Lua runtime. Events are Hashtables, built with newEvent and
 * filled by the caller. The dispatch methods wrap each one in a CoronaRuntimeTask, which converts
 * it to a Lua table with pushHashtable and fires it at a registered listener or as a global
 * runtime event. Tasks go through the current CoronaActivity's dispatcher, so the Lua work happens
 * when the runtime runs the task, not on the calling thread.
 */
package de.selrelix.wespin.utils;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import java.util.Hashtable;
import java.util.Map;

public class LuaUtils {

    public static void dispatchEvent(int listener,
                                     final Hashtable<Object,Object> hashtable) {
        dispatchEvent(Integer.valueOf(listener),hashtable);
    }

    static
    void dispatchEvent(final Integer listener,
                       final Hashtable<Object,Object> hashtable) {
        // -1 and -2 match Lua's nil and no-reference registry values, so such listeners are
        // skipped without queuing a task.
        if ( null == listener || -1 == listener.intValue() || -2 == listener.intValue() ) {
            return;
        }
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();

                LuaUtils.pushHashtable(L, hashtable);

                try {
                    // The event table pushed just above must be on top of the stack when this
                    // runs.
                    CoronaLua.dispatchEvent(L, listener.intValue(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // With no activity the task is dropped and the event is lost silently.
        if (coronaActivity != null) {
            coronaActivity.getRuntimeTaskDispatcher().send( task );
        }
    }

    /**
     * A null table becomes an empty Lua table. Otherwise each entry is copied as a key/value pair;
     * for example, newEvent("tap") becomes {name="tap"}.
     */
    public static void pushHashtable(LuaState L, Hashtable<Object,Object> ht) {
        if ( ht == null ) {
            L.newTable();
            return;
        }

        L.newTable(0, ht.size());
        // The table's index is captured once, so setTable, which pops each pushed key and value,
        // always targets the same table.
        int top = L.getTop();
        for (Map.Entry<Object, Object> e : ht.entrySet()) {
            CoronaLua.pushValue(L, e.getKey());
            CoronaLua.pushValue(L, e.getValue());
            L.setTable(top);
        }
    }

    public static Hashtable<Object,Object> newEvent( String name ) {
        Hashtable<Object,Object> event = new Hashtable<Object,Object>();
        event.put("name", name);
        return event;
    }

    public static void dispatchRuntimeEvent(final Hashtable<Object,Object> event) {
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                        LuaState luaState = runtime.getLuaState();
                        LuaUtils.pushHashtable(luaState, event);
                        try {
                            CoronaLua.dispatchRuntimeEvent(luaState, 0);
                        } catch (Exception e) {
                            Log.e( "LuaUtils", "Error Dispatching Runtime Event", e);
                        }
                    }
            };

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity != null) {
            coronaActivity.getRuntimeTaskDispatcher().send( task );
        }
    }}
