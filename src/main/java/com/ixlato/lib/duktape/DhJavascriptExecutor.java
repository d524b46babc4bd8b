/*
 * Contract for evaluating JavaScript to a string and for preloading scripts with chaining.
 */
package com.ixlato.lib.duktape;

public interface DhJavascriptExecutor
{

	String evaluate(String script) throws Exception;

	DhJavascriptExecutor preload(String script, String... wrappers) throws Exception;
}
