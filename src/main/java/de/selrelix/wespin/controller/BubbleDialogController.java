/*
 * Shows at most one bubble dialog in the Corona activity's overlay, placed at x and y with an
 * arrow setting and three texts. Every view change runs on the UI thread, and createBubbleDialog
 * queues a hide before its own add. Because both are queued in that order, the old view is always
 * removed before the new one is added. The static field holds the current view.
 */
package de.selrelix.wespin.controller;

import com.ansca.corona.CoronaEnvironment;

import de.selrelix.wespin.view.BubbleDialogView;

public class BubbleDialogController{
    /**
     * Written and read only inside UI-thread runnables, which keeps create and hide ordered around
     * it.
     */
    private static BubbleDialogView bubbleDialogView = null;

    /**
     * Posting the hide first means two quick create calls still leave only the second dialog in
     * the overlay.
     */
    public static void createBubbleDialog(String msg, String leftButtonText, String rightButtonText, float x, float y, String arrow){
        hideBubbleDialog();
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                bubbleDialogView = new BubbleDialogView(CoronaEnvironment.getCoronaActivity());
                bubbleDialogView.setToPosition(x, y);
                bubbleDialogView.setPointer(arrow);
                bubbleDialogView.setTexts(msg, leftButtonText, rightButtonText);
                CoronaEnvironment.getCoronaActivity().getOverlayView().addView(bubbleDialogView);
            }
        });
    }

    public static void hideBubbleDialog(){
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The field is read on the UI thread, so a dialog whose add was still queued at
                // the call is removed too.
                CoronaEnvironment.getCoronaActivity().getOverlayView().removeView(bubbleDialogView);
                bubbleDialogView = null;
            }
        });
    }
}
