package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The phone, played by Robolectric, which runs inside a JUnit runner: the README's start command
 * (mvn -q test -Dtest=Phone), not one of the tests. It launches the app as a phone would, with the
 * game's Lua file (-Dcorona.main, by default examples/main.lua), an optional deep link
 * (-Dlaunch.uri) and extras (-Dlaunch.extras=key=value&amp;...), lets the main looper run, then
 * pauses, resumes and closes the app. A Lua error fails the run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantAppCookie.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    @Test
    public void start() {
        // Only a run that names no Lua file gets the example one.
        if (System.getProperty("corona.main") == null) {
            System.setProperty("corona.main", "examples/main.lua");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("launch.uri", "");
        // An empty launch.uri keeps the plain ACTION_MAIN launch; otherwise the app opens as a
        // deep link.
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        for (String extra : System.getProperty("launch.extras", "").split("&")) {
            // Split at the first '=': 'a=b=c' gives key a, value b=c; pieces without '=' are
            // skipped.
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
        // Runs two seconds of main-looper time after each step, so posted work such as the runtime
        // start happens.
        run();
        app.pause();
        run();
        app.resume();
        run();
        app.pause().stop().destroy();
        run();
    }

    private static void run() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
