/*
 * Checks that the game's Lua can reach both plugins and that each plugin's loader holds a Lua
 * listener reference only while the runtime lives. The reference is read by reflection from
 * CoronaEnvironment's plugin map and resolved through the runtime's LuaState, which is captured
 * through the task dispatcher.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

import java.lang.reflect.Field;
import java.util.Map;

public class StartTest extends CoronaTest {
    @Test
    public void gameRequiresBothPluginsAndCallsThem() {
        launch();
        Varargs results = lua("return library.getBundleId(), smm.isKwizzadReady()");
        assertEquals("wespin", results.arg(1).tojstring());
        assertEquals(false, results.arg(2).toboolean());
        // Lua returns every result of the last call, so arg(3) is the second value of
        // isKwizzadReady; when there is none it is nil and toint gives 0.
        assertEquals(0, results.arg(3).toint());
    }

    @Test
    public void pluginsKeepTheirListenerUntilTheRuntimeExits() throws Exception {
        launch();
        final LuaState[] state = new LuaState[1];
        activity.getRuntimeTaskDispatcher().send(runtime -> state[0] = runtime.getLuaState());
        lua("library.init(42) smm.init(42)");
        // A number is not a listener, so both loaders keep -1.
        assertEquals(-1, listener("plugin.library"));
        assertEquals(-1, listener("plugin.smm"));

        LuaValue onEvent = lua("onEvent = function(event) end library.init(onEvent) smm.init(onEvent) return onEvent").arg1();
        int libraryListener = listener("plugin.library");
        int smmListener = listener("plugin.smm");
        assertSame(onEvent, state[0].getRef(libraryListener));
        assertSame(onEvent, state[0].getRef(smmListener));

        controller.pause().stop().destroy();
        // Destroying the activity exits the runtime, which must reset both references to -1 and
        // free them, so the old refs resolve to nil.
        assertEquals(-1, listener("plugin.library"));
        assertEquals(-1, listener("plugin.smm"));
        assertEquals(LuaValue.NIL, state[0].getRef(libraryListener));
        assertEquals(LuaValue.NIL, state[0].getRef(smmListener));
    }

    /**
     * The listener reference the plugin's loader keeps.
     */
    private static int listener(String plugin) throws ReflectiveOperationException {
        Field plugins = CoronaEnvironment.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        // A plugin that was never loaded has no entry, so loader is null and the next line throws.
        Object loader = ((Map<?, ?>) plugins.get(null)).get(plugin);
        Field listener = loader.getClass().getDeclaredField("fListener");
        listener.setAccessible(true);
        return listener.getInt(loader);
    }
}
