package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.luaj.vm2.Varargs;

public class StartTest extends CoronaTest {
    @Test
    public void gameRequiresBothPluginsAndCallsThem() {
        launch();
        Varargs results = lua("return library.getBundleId(), smm.isKwizzadReady()");
        assertEquals("wespin", results.arg(1).tojstring());
        assertEquals(false, results.arg(2).toboolean());
        assertEquals(0, results.arg(3).toint());
    }
}
