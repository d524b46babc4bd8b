/*
 * Stand-in for com.squareup.duktape.DuktapeException (duktape-android 1.3.0): the error a script
 * raises, see Duktape.
 */
package com.squareup.duktape;

public final class DuktapeException extends RuntimeException {
    public DuktapeException(String message) {
        super(message);
    }
}
