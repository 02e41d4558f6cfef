/*
 * Shows one text bubble at a time in the Corona overlay view. The static field holds the current
 * bubble. Both the add and the remove run in runnables posted to the UI thread, so the removal
 * queued by a create always runs before that create's add.
 */
package de.selrelix.wespin.controller;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

import de.selrelix.wespin.view.TextBubbleView;

public class TextBubbleController {

    /**
     * Holds the bubble now shown, or null after a hide has run.
     */
    private static TextBubbleView textBubbleView;

    /**
     * hideTextBubble posts its removal before the add below is posted, so the old bubble goes and
     * the new one stays.
     */
    public static void createTextBubble(final String text, final float x, final float y, final int textWidth, final String pointer) {
        hideTextBubble();
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                textBubbleView = new TextBubbleView(CoronaEnvironment.getCoronaActivity());

                // Position, pointer string, text and width are set before the view is added to the
                // overlay.
                textBubbleView.setToPosition(x, y);
                textBubbleView.setPointer(pointer);
                textBubbleView.setTextAndWidth(text, textWidth);

                activity.getOverlayView().addView(textBubbleView);
            }
        });
    }

    /**
     * The field is read and cleared on the UI thread, so a bubble whose add was still queued at the
     * call is removed too.
     */
    public static void hideTextBubble() {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                activity.getOverlayView().removeView(textBubbleView);
                textBubbleView = null;
            }
        });

    }
}
