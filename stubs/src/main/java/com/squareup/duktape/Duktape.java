/*
 * Stand-in for com.squareup.duktape.Duktape (duktape-android 1.3.0), whose engine is a native
 * library that cannot load on the JVM. It answers the calls lib/duktape makes (create, evaluate,
 * close) by handing the script to Mozilla Rhino, so scripts run for real. As with Duktape,
 * evaluate returns the value of the last statement as a String, Double or Boolean (null for
 * undefined or null), and a script error throws DuktapeException. Global state persists between
 * evaluate calls until close.
 */
package com.squareup.duktape;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.Closeable;

public final class Duktape implements Closeable {

    private Scriptable scope;

    private Duktape() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static Duktape create() {
        return new Duktape();
    }

    public synchronized Object evaluate(String script) {
        if (scope == null) throw new NullPointerException("Duktape is closed");
        Context cx = enter();
        try {
            Object result = cx.evaluateString(scope, script, "?", 1, null);
            if (result == null || result instanceof Undefined || result == ScriptableObject.NOT_FOUND) return null;
            if (result instanceof Boolean) return result;
            if (result instanceof Number) return ((Number) result).doubleValue();
            if (result instanceof CharSequence) return result.toString();
            return Context.toString(result);
        } catch (RhinoException e) {
            throw new DuktapeException(e.getMessage());
        } finally {
            Context.exit();
        }
    }

    @Override
    public synchronized void close() {
        scope = null;
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
