/*
 * Forwards evaluation and preloading to the shared DhDuktapeSingleton, so every executor instance
 * uses one engine and one set of loaded scripts.
 */
package com.ixlato.lib.duktape;

public class DhDuktapeJavascriptExecutor implements DhJavascriptExecutor
{

	public final DhDuktapeSingleton singleton;

	public DhDuktapeJavascriptExecutor()
	{
		this.singleton = DhDuktapeSingleton.getInstance();
	}

	@Override
	public String evaluate(String javascript) throws Exception
	{
		return singleton.evaluate(javascript);
	}

	@Override
	public DhJavascriptExecutor preload(String script, String... wrappers) throws Exception
	{
		singleton.loadJs(script, wrappers);
		// Returns itself so that preload calls can be chained.
		return this;
	}
}
