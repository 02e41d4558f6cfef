/*
 * Shows at most one circular pointer at a time in the Corona activity's overlay view, and fades it
 * out on request. The static field holds the current pointer and is shared by create and hide.
 * Every read and write of that field happens inside runnables posted to the UI thread, so those
 * steps run in the order they were posted. Creating a pointer posts a removal of the old one and
 * then an add of the new one. Hiding fades the circle's alpha and removes the view when the fade
 * ends.
 */
package de.selrelix.wespin.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

import de.selrelix.wespin.R;
import de.selrelix.wespin.view.InfoPointerView;

public class InfoPointerController {
    /**
     * Holds the pointer now in the overlay, or null once it has been removed or hidden.
     */
    private static InfoPointerView infoPointerView;

    /**
     * The coordinates and width are passed unchanged to setCircleToPosition when the new view is
     * built.
     */
    public static void createInfoPointer(final float x, final float y, final int pointerWidth){
        // The field is read on the UI thread, so a pointer whose add was still queued at the call
        // is removed too, as is a pointer that is fading out.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                activity.getOverlayView().removeView(infoPointerView);
                infoPointerView = null;
            }
        });
        // This add is posted after the removal above, and the UI thread runs them in that order,
        // so the removal never takes away the pointer built here.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                // A fresh view is built on each call; earlier views are not reused.
                infoPointerView = new InfoPointerView(CoronaEnvironment.getCoronaActivity());

                infoPointerView.setCircleToPosition(x, y, pointerWidth);

                activity.getOverlayView().addView(infoPointerView);
            }
        });
    }

    /**
     * If no pointer is set when the runnable runs, this does nothing.
     */
    public static void hideInfoPointer(){
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read on the UI thread, so a pointer whose add was still queued at the call is the
                // one faded out.
                final InfoPointerView fadingView = infoPointerView;
                if (fadingView == null) {
                    return;
                }
                try {
                    // If the circle image cannot be found or the animator fails, the catch below
                    // removes the pointer at once, without a fade.
                    ImageView image = fadingView.findViewById(R.id.info_pointer_circle);
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(image, "alpha", 1f, 0f);
                    // Alpha goes from 1 to 0 over 250 ms.
                    fadeAnim.setDuration(250);

                    fadeAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removal is posted to the UI thread rather than done inside the
                            // callback.
                            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                                    // Only the faded pointer goes; one created during the
                                    // fade stays.
                                    activity.getOverlayView().removeView(fadingView);
                                    // This identity check protects a newer pointer: if
                                    // createInfoPointer ran during the fade, the field now holds
                                    // the new view and is left alone.
                                    if (infoPointerView == fadingView) {
                                        infoPointerView = null;
                                    }
                                }
                            });
                        }
                    });

                    fadeAnim.start();
                }catch (Exception e) {
                    // If removal fails here too, the error goes to
                    // FirebaseController.recordException and the field may keep its value.
                    try{
                        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                        activity.getOverlayView().removeView(infoPointerView);
                        infoPointerView = null;
                    }catch (Exception failedToDispose){
                        FirebaseController.recordException(failedToDispose);
                    }

                }
            }
        });
    }

}
