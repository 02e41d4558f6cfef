/*
 * Stand-in for the Corona engine's activity (the engine is not available here). Its content is the
 * overlay view, whose first child holds the native web views. Its lifecycle drives the runtime as
 * Corona does: once its views are up the runtime loads and runs the game's Lua; pausing suspends
 * it, resuming after a pause resumes it, and destroying the activity exits it. Lua runs on the
 * main thread.
 */
package com.ansca.corona;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class CoronaActivity extends FragmentActivity {
    private FrameLayout overlayView;
    private CoronaRuntime runtime;
    private CoronaRuntimeTaskDispatcher runtimeTaskDispatcher;
    private boolean suspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayView = new FrameLayout(this);
        overlayView.addView(new AbsoluteLayout(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(overlayView);
        CoronaEnvironment.setCoronaActivity(this);
        runtime = new CoronaRuntime(this);
        runtimeTaskDispatcher = new CoronaRuntimeTaskDispatcher(runtime);
        // Runs once the overlay is attached to the window, as Corona starts once its view is up.
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                runtime.start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (runtime.isRunning()) {
            suspended = true;
            runtime.suspend();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) {
            suspended = false;
            runtime.resume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the intent; Corona also sends the game an applicationOpen system event.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (runtime.isRunning()) {
            runtime.exit();
        }
        if (CoronaEnvironment.getCoronaActivity() == this) {
            CoronaEnvironment.setCoronaActivity(null);
        }
        super.onDestroy();
    }

    public FrameLayout getOverlayView() {
        return overlayView;
    }

    public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
        return runtimeTaskDispatcher;
    }

    public int getContentWidthInPixels() {
        return overlayView.getWidth();
    }
}
