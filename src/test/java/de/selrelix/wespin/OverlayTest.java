/*
 * Drives the overlay calls of the game's Lua library on a launched activity, then checks what
 * lands on the overlay view and which events come back to Lua. Each test runs Lua through lua()
 * and subscribes with listen(). It lets queued work run with idle() or idleFor() and reads events
 * back through heard(). shown() fails when more than one view of a class is present, so each
 * lookup also proves that repeated show calls did not stack views.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selrelix.wespin.view.BubbleDialogView;
import de.selrelix.wespin.view.InfoPointerView;
import de.selrelix.wespin.view.TextBubbleView;

import org.junit.Test;
import org.luaj.vm2.LuaValue;

public class OverlayTest extends CoronaTest {
    @Test
    public void textBubbleIsShownOnceAndATapOnItReachesLua() {
        launch();
        // The bubble is shown twice on purpose; shown() below fails if the second call added
        // another TextBubbleView.
        lua("listen('onClickTextBubble') library.showTextBubble('Spin the wheel!', 10, 20, 150, 'left')");
        lua("library.showTextBubble('Spin the wheel!', 10, 20, 150, 'left')");
        TextBubbleView bubble = (TextBubbleView) shown(TextBubbleView.class);
        TextView text = bubble.findViewById(R.id.bubble_textview);
        assertEquals("Spin the wheel!", text.getText().toString());
        assertEquals(150, text.getLayoutParams().width);
        assertEquals(10f, bubble.findViewById(R.id.bubble).getTranslationX(), 0);
        assertEquals(20f, bubble.findViewById(R.id.bubble).getTranslationY(), 0);
        // 'left' makes the left pointer fully opaque and hides the right one.
        assertEquals(1f, bubble.findViewById(R.id.bubble_pointer_left).getAlpha(), 0);
        assertEquals(0f, bubble.findViewById(R.id.bubble_pointer_right).getAlpha(), 0);

        bubble.findViewById(R.id.bubble).performClick();
        // The click reaches Lua only after queued main-looper work runs, so heard() is read after
        // idle().
        idle();
        assertEquals(1, heard("onClickTextBubble").length());
        lua("library.hideTextBubble()");
        assertNull(shown(TextBubbleView.class));
    }

    @Test
    public void bubbleDialogButtonsTellLuaWhichWasPressed() {
        launch();
        lua("listen('onClickBubbleDialog') library.showBubbleDialog('Claim your bonus?', 'Later', 'Claim', 5, 6, 'right')");
        View dialog = shown(BubbleDialogView.class);
        assertEquals("Claim your bonus?", ((TextView) dialog.findViewById(R.id.bubble_textview)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.bubble_dialog_button1)).getText().toString());
        assertEquals(1f, dialog.findViewById(R.id.bubble_pointer_right).getAlpha(), 0);

        dialog.findViewById(R.id.bubble_dialog_button2).performClick();
        dialog.findViewById(R.id.bubble_dialog_button1).performClick();
        idle();
        // Events are listed in arrival order from 1: button2 was clicked first, so entry 1 holds
        // btn2 and entry 2 holds btn1.
        assertEquals("btn2", heard("onClickBubbleDialog").get(1).get("returnValue").tojstring());
        assertEquals("btn1", heard("onClickBubbleDialog").get(2).get("returnValue").tojstring());
        lua("library.hideBubbleDialog()");
        assertNull(shown(BubbleDialogView.class));
    }

    @Test
    public void infoPointerCircleTouchReachesLuaAndHidingFadesItOut() {
        launch();
        lua("listen('onClickInfoPointerCircle') library.showInfoPointer(300, 400, 80)");
        lua("library.showInfoPointer(300, 400, 80)");
        View pointer = shown(InfoPointerView.class);
        View circle = pointer.findViewById(R.id.info_pointer_circle);
        assertEquals(80, circle.getLayoutParams().width);
        // With x 300 the group's expected translation is 300 - 140 - 40 = 120.
        assertEquals(300 - 140 - 40, pointer.findViewById(R.id.info_pointer_group).getTranslationX(), 0);

        // A bare ACTION_DOWN on the circle is enough to notify Lua; no click is performed.
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(1, heard("onClickInfoPointerCircle").length());

        lua("library.hideInfoPointer()");
        // Hiding fades the pointer out, so the view is gone only after 250 ms of looper time.
        idleFor(250);
        assertNull(shown(InfoPointerView.class));

        lua("library.showInfoPointer(300, 400, 80)");
        // A hide followed at once by a show must leave a pointer: after the same 250 ms the new
        // one is still there, and shown() checks there is exactly one.
        lua("library.hideInfoPointer() library.showInfoPointer(100, 200, 80)");
        idleFor(250);
        assertNotNull(shown(InfoPointerView.class));
    }

    @Test
    public void overlaysShownTwiceFromTheGameThreadAreShownOnce() throws InterruptedException {
        launch();
        // Corona runs the game's Lua off the UI thread: both calls run before the UI thread does.
        final LuaValue showTwice = lua("return function() for i = 1, 2 do library.showBubbleDialog('Claim?', 'Later', "
                + "'Claim', 5, 6, 'right') library.showTextBubble('Spin!', 10, 20, 150, 'left') "
                + "library.showInfoPointer(300, 400, 80) end end").arg1();
        // Calling the Lua function on its own thread and joining it means both loop iterations
        // finish before the main looper runs anything they posted.
        Thread game = new Thread(showTwice::call);
        game.start();
        game.join();
        idle();
        // Each overlay must still appear exactly once, although it was shown twice before the UI
        // thread ran.
        assertNotNull(shown(BubbleDialogView.class));
        assertNotNull(shown(TextBubbleView.class));
        assertNotNull(shown(InfoPointerView.class));
    }

    /**
     * The one view of this class on the overlay, or null; fails when there are more.
     */
    private View shown(Class<?> viewClass) {
        ViewGroup overlay = activity.getOverlayView();
        View found = null;
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (viewClass.isInstance(overlay.getChildAt(i))) {
                assertNull(found);
                found = overlay.getChildAt(i);
            }
        }
        return found;
    }
}
