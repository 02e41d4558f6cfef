/* Stand-in for the Corona engine (not available here): work to run on the runtime's thread. */
package com.ansca.corona;

public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
