/* Stand-in for jnlua (Corona's Lua binding, not available here): a Java function Lua can call. */
package com.naef.jnlua;

public interface JavaFunction {
    /**
     * Reads its arguments from the stack (1 is the first), pushes its results and returns how many.
     */
    int invoke(LuaState luaState);
}
