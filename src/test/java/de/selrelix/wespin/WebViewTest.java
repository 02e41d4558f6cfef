/*
 * Checks what library.setWebViewSettings, the JavaScript calls and smm.show do to web views. The
 * fixture creates two native web views in the overlay's first child. The tests expect the settings
 * and calls to act on the first, casino, and to leave the second, partner, alone. Robolectric
 * shadows expose the background, touch listener, chrome client and last loaded URL.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ansca.corona.CoronaWebView;

import org.junit.Test;
import org.luaj.vm2.LuaTable;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;

public class WebViewTest extends CoronaTest {
    private static final String WEB_VIEWS = "casino = native.newWebView(200, 150, 400, 300) "
            + "casino:request('https://casino.example/wheel') "
            + "partner = native.newWebView(200, 450, 400, 300) "
            + "partner:request('https://partner-games.example/slot')";

    @Test
    public void settingsGiveTheGamesWebViewsAFullscreenSwitchAndBlockScrolling() {
        launch();
        lua(WEB_VIEWS + " listen('onWebViewMessage') library.setWebViewSettings(true, true)");
        CoronaWebView casino = webView(0);
        CoronaWebView partner = webView(1);
        // Only the first web view gets the fullscreen button; the second has no child view.
        assertEquals(0, partner.getChildCount());
        assertEquals(Color.BLACK, shadowOf(casino).getBackgroundColor());
        assertFalse(casino.getSettings().supportZoom());
        assertFalse(casino.getSettings().getBuiltInZoomControls());
        View.OnTouchListener touch = shadowOf(casino).getOnTouchListener();
        // The touch listener consumes moves, which blocks scrolling, but lets a down through.
        assertTrue(touch.onTouch(casino, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));
        assertFalse(touch.onTouch(casino, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        ImageView button = ((ViewGroup) casino.getChildAt(0)).findViewById(R.id.imageView1);
        button.performClick();
        idle();
        // The first click switches the icon to fs_btn_min and sends fullscreen; the second
        // switches it back to fs_btn_max and sends normalscreen.
        assertEquals(R.mipmap.fs_btn_min, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        idle();
        assertEquals(R.mipmap.fs_btn_max, shadowOf(button.getDrawable()).getCreatedFromResId());
        LuaTable messages = heard("onWebViewMessage");
        assertEquals(2, messages.length());
        assertEquals("fullscreen", messages.get(1).get("msg").tojstring());
        assertEquals("normalscreen", messages.get(2).get("msg").tojstring());
    }

    @Test
    public void javaScriptAlertIsSentToLuaInsteadOfShown() {
        launch();
        lua(WEB_VIEWS + " listen('onWebViewMessage') library.setWebViewSettings(false, false)");
        CoronaWebView casino = webView(0);
        assertEquals(0, casino.getChildCount());
        // With false settings no touch listener is set at all.
        assertFalse(shadowOf(casino).getOnTouchListener() != null);
        JsResult result = new JsResult(null);
        // Returning true tells the web view that the alert was handled; the result is also
        // cancelled, so no dialog is shown.
        assertTrue(shadowOf(casino).getWebChromeClient().onJsAlert(casino, casino.getUrl(), "closeGame", result));
        idle();
        assertEquals("closeGame", heard("onWebViewMessage").get(1).get("msg").tojstring());
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
    }

    @Test
    public void javaScriptCallsRunInTheGamesWebViewsOnly() {
        launch();
        lua(WEB_VIEWS);
        lua("library.callJSGetGameSessionGamomat()");
        assertEquals("javascript:appCall_getGameSession()", shadowOf(webView(0)).getLastLoadedUrl());
        lua("library.callJSStartCasinoFreespinsGamomat()");
        assertEquals("javascript:appCall_startCasinoFreespins()", shadowOf(webView(0)).getLastLoadedUrl());
        lua("library.callJSReloadCoinsGamomat()");
        assertEquals("javascript:appCall_reloadCoins()", shadowOf(webView(0)).getLastLoadedUrl());
        // The second web view's last URL is still the one it requested, so no JavaScript call
        // reached it.
        assertEquals("https://partner-games.example/slot", shadowOf(webView(1)).getLastLoadedUrl());
    }

    @Test
    public void showOpensTheWordsDictionaryPageInTheOverlay() {
        launch();
        lua("smm.show('jackpot')");
        ViewGroup overlay = activity.getOverlayView();
        // The page is expected as the overlay's last child, after the web view container.
        WebView page = (WebView) overlay.getChildAt(overlay.getChildCount() - 1);
        assertEquals("http://dictionary.reference.com/browse/jackpot", shadowOf(page).getLastLoadedUrl());
    }

    private CoronaWebView webView(int index) {
        // The index follows creation order inside the overlay's first child, the container the
        // activity adds for native web views.
        return (CoronaWebView) ((ViewGroup) activity.getOverlayView().getChildAt(0)).getChildAt(index);
    }
}
