package de.selrelix.wespin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.runner.RunWith;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.Varargs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (Robolectric creates CoronaApplication from the manifest and
 * launches the Corona activity) with a game main file that requires both plugins; tests then run
 * the game's Lua on the runtime and read the events its Runtime listeners heard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CoronaTest {
    /**
     * Globals for tests: library and smm are the plugins, heard collects events, and listen(name)
     * records events of that name.
     */
    private static final String MAIN_LUA = "library = require 'plugin.library'\n"
            + "smm = require 'plugin.smm'\n"
            + "heard = {}\n"
            + "function listen(name)\n"
            + "  Runtime:addEventListener(name, function(event) heard[#heard + 1] = event end)\n"
            + "end\n";

    protected ActivityController<CoronaActivity> controller;
    protected CoronaActivity activity;

    /**
     * Launches the app with this intent; the main file runs the given Lua after its own.
     */
    protected void launch(Intent intent, String mainLua) {
        try {
            // A fresh file for each launch holds the base Lua plus this test's extra code.
            File main = File.createTempFile("main", ".lua");
            Files.writeString(main.toPath(), MAIN_LUA + mainLua);
            System.setProperty("corona.main", main.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // setup() brings the activity up to resumed, and idle then drains tasks posted during
        // launch.
        controller = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    protected void launch() {
        launch(new Intent(Intent.ACTION_MAIN), "");
    }

    /**
     * Runs Lua code in the game's runtime, as the game would, and returns what it returns.
     */
    protected Varargs lua(final String code) {
        // An array, so the lambda can hand its result out.
        final Varargs[] results = new Varargs[1];
        activity.getRuntimeTaskDispatcher().send(runtime -> results[0] = runtime.getLuaState().getGlobals().load(code).invoke());
        // The task runs only when the main looper is idled, so results[0] is set only after this.
        idle();
        return results[0];
    }

    /**
     * The events the game's listeners heard under this name, in order.
     */
    protected LuaTable heard(String name) {
        // The name is pasted into a quoted Lua string as is, so it must not contain a quote.
        return (LuaTable) lua("local found = {} for _, e in ipairs(heard) do if e.name == '" + name
                + "' then found[#found + 1] = e end end return found").arg1();
    }

    /**
     * The messages logged under this tag.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock, so delayed tasks due within millis run.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
