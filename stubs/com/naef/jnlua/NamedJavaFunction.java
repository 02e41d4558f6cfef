/* Stand-in for jnlua (Corona's Lua binding, not available here): a Java function with its Lua name. */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
