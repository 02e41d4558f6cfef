/*
 * Checks how the player is moved to another package: whether it counts as installed, how it is
 * started with its deep link and reward, and the store fallback. install() makes a package look
 * installed to the shadow package manager. startedActivity() reads the next activity the
 * application started.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppSwitchTest extends CoronaTest {
    private static final String NEW_APP = "de.selrelix.jackpotat";

    @Test
    public void installedNewAppIsStartedWithTheDeepLinkAndRewardAndThisOneFinishes() throws Exception {
        launch();
        assertFalse(lua("return library.isNewAppAvailable('" + NEW_APP + "')").toboolean(1));
        install(NEW_APP);
        assertTrue(lua("return library.isNewAppAvailable('" + NEW_APP + "')").toboolean(1));

        // The new app's Corona activity receives the deep link as dl, slug set to reward, and the
        // reward id, and this activity then finishes.
        lua("library.startNewApp('" + NEW_APP + "', 'shop', nil, nil, 'r-5')");
        Intent started = startedActivity();
        assertEquals(new ComponentName(NEW_APP, "com.ansca.corona.CoronaActivity"), started.getComponent());
        assertEquals("shop", started.getStringExtra("dl"));
        assertEquals("reward", started.getStringExtra("slug"));
        assertEquals("r-5", started.getStringExtra("rewardId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingNewAppOpensItsStorePage() {
        launch();
        // Without the package, the store page is opened instead and the activity stays open.
        lua("library.startNewApp('" + NEW_APP + "', 'shop', nil, nil, 'r-5')");
        Intent started = startedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + NEW_APP, started.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startOldAppDoesNothingInThisApp() throws Exception {
        launch();
        // Even with both packages installed, startOldApp starts nothing in this app.
        install("de.selrelix.wespin");
        install(NEW_APP);
        lua("library.startOldApp()");
        assertNull(startedActivity());
        assertFalse(activity.isFinishing());
    }

    private static void install(String packageName) throws Exception {
        // A launcher activity with a MAIN and LAUNCHER filter is enough for the library to treat
        // the package as installed, as the first test shows.
        ComponentName launcher = new ComponentName(packageName, "com.ansca.corona.CoronaActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static Intent startedActivity() {
        // Returns null when nothing was started, which the startOldApp test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
