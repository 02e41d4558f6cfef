package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.luaj.vm2.Varargs;

/**
 * The real AppsFlyer SDK attributes a deep link once per process, so this class has one test.
 */
public class AppsFlyerDeepLinkWithoutCommandTest extends CoronaTest {
    @Test
    public void commandIsNoneWithoutAppCmd() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wespin://open?app_cmd_param=7")), "");
        Varargs command = lua("return library.getAppsFlyerAppCommand()");
        // Without app_cmd the command is "none", while the parameter still comes through.
        assertEquals("none", command.arg(1).tojstring());
        assertEquals("7", command.arg(2).tojstring());
    }
}
