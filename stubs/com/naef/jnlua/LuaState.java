/*
 * Stand-in for jnlua's LuaState (Corona's Lua binding, not available here): a Lua stack as in
 * Lua's C API, over the values of LuaJ, a Lua interpreter in pure Java. Index 1 is the bottom of
 * the stack, -1 its top.
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;

public class LuaState {
    private final Globals globals;
    private final LuaTable registry;
    private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();
    private static int lastRef = 0;

    /**
     * A fresh state with its own globals and an empty stack.
     */
    public LuaState() {
        this(JsePlatform.standardGlobals(), new LuaTable());
    }

    private LuaState(Globals globals, LuaTable registry) {
        this.globals = globals;
        this.registry = registry;
    }

    // --- used by the Corona stand-in ---

    public Globals getGlobals() {
        return globals;
    }

    public LuaValue get(int index) {
        int i = absIndex(index);
        return i >= 1 && i <= stack.size() ? stack.get(i - 1) : LuaValue.NONE;
    }

    public void push(LuaValue value) {
        stack.add(value == null ? LuaValue.NIL : value);
    }

    public LuaValue pop() {
        return stack.remove(stack.size() - 1);
    }

    /**
     * Keeps the value in this state's registry and returns its reference.
     */
    public int ref(LuaValue value) {
        registry.set(++lastRef, value);
        return lastRef;
    }

    public LuaValue getRef(int ref) {
        return registry.get(ref);
    }

    public void unref(int ref) {
        registry.set(ref, LuaValue.NIL);
    }

    /**
     * A Lua function that calls the Java function with its arguments on a stack of its own.
     */
    public LuaValue toLuaFunction(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState frame = new LuaState(globals, registry);
                for (int i = 1; i <= args.narg(); i++) {
                    frame.push(args.arg(i));
                }
                int results;
                try {
                    results = function.invoke(frame);
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                }
                int top = frame.stack.size();
                return LuaValue.varargsOf(frame.stack.subList(top - results, top).toArray(new LuaValue[0]));
            }
        };
    }

    // --- jnlua ---

    /**
     * Drops the stack; LuaJ's garbage collector frees the rest of the state.
     */
    public void close() {
        stack.clear();
    }

    public int getTop() {
        return stack.size();
    }

    public boolean isNoneOrNil(int index) {
        return get(index).isnil();
    }

    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    /**
     * The number at the index, with a numeric string converted; 0 for anything else.
     */
    public double toNumber(int index) {
        LuaValue number = get(index).tonumber();
        return number.isnil() ? 0 : number.todouble();
    }

    public int toInteger(int index) {
        return (int) toNumber(index);
    }

    /**
     * The string at the index, with a number converted; null for anything else.
     */
    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    /**
     * Like toString, but raises a Lua error when the argument is no string or number.
     */
    public String checkString(int index) {
        return get(index).checkjstring();
    }

    public String checkString(int index, String defaultValue) {
        return isNoneOrNil(index) ? defaultValue : checkString(index);
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean value) {
        push(LuaValue.valueOf(value));
    }

    public void pushInteger(int value) {
        push(LuaValue.valueOf(value));
    }

    /**
     * As in Lua's C API, a null string pushes nil.
     */
    public void pushString(String value) {
        push(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
    }

    public void newTable() {
        push(new LuaTable());
    }

    public void newTable(int arrayCount, int recordCount) {
        push(new LuaTable(arrayCount, recordCount));
    }

    /**
     * t[k] = v, where t is at the index, v at the top and k just below it; pops both.
     */
    public void setTable(int index) {
        LuaValue table = get(index);
        LuaValue value = pop();
        table.set(pop(), value);
    }

    /**
     * t[key] = v, where t is at the index and v at the top; pops v.
     */
    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, pop());
    }

    /**
     * Builds the module table of the functions under their names and leaves it on the stack.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), toLuaFunction(function));
        }
        push(module);
    }

    private int absIndex(int index) {
        return index < 0 ? stack.size() + 1 + index : index;
    }
}
