/* Stand-in for the Corona engine (not available here): hands tasks to the runtime's thread. */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    /**
     * Runs the task later on the runtime's thread (the main thread here); a task that comes due
     * after the runtime has exited is dropped.
     */
    public void send(final CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (runtime.isRunning()) {
                    task.executeUsing(runtime);
                }
            }
        });
    }
}
