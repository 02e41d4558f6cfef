package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.luaj.vm2.Varargs;

/**
 * The real AppsFlyer SDK attributes a deep link once per process, so this class has one test.
 */
public class AppsFlyerDeepLinkTest extends CoronaTest {
    @Test
    public void deepLinkCommandIsReturnedOnce() {
        // app_cmd and app_cmd_param in the link become the command and its parameter.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wespin://open?app_cmd=shop&app_cmd_param=7")), "");
        Varargs command = lua("return library.getAppsFlyerAppCommand()");
        assertEquals("shop", command.arg(1).tojstring());
        assertEquals("7", command.arg(2).tojstring());
        // The command is handed out once, so the second call returns nils.
        command = lua("return library.getAppsFlyerAppCommand()");
        assertTrue(command.arg(1).isnil() && command.arg(2).isnil());
    }
}
