/*
 * Holds one lazily created Duktape engine and the set of script texts already run in it. evaluate
 * creates the engine on demand. If evaluation throws, evaluate closes the engine and clears that
 * set, so later loadJs calls run their scripts again in a fresh engine.
 */
package com.ixlato.lib.duktape;

import android.content.Context;

import com.ixlato.lib.component.utils.DhUtils;
import com.squareup.duktape.Duktape;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Singleton wrapper class for Duktape, so a single engine instance and its loaded scripts are reused
 */

public class DhDuktapeSingleton
{

	private static DhDuktapeSingleton ourInstance = new DhDuktapeSingleton();

	/**
	 * Keys are the full script texts with their wrappers appended, so the same script with
	 * different wrappers counts as a separate entry.
	 */
	private Set<String> loadedJsSet;

	private Duktape duktape;

	private boolean isInitialized;

	private DhDuktapeSingleton() {}

	public static synchronized DhDuktapeSingleton getInstance() {return ourInstance;}

	public String evaluate(String javascript)
	{
		if (!isInitialized)
		{
			if (duktape == null)
			{
				duktape = Duktape.create();
			}

			isInitialized = true;
		}

		try
		{
			final Object object = duktape.evaluate(javascript);

			return object != null ? object.toString() : null;
		}
		catch (Exception e)
		{
			Timber.e(e, "Error with Duktape: %s", javascript);

			if (duktape != null)
			{
				duktape.close();

				duktape = null;
			}

			isInitialized = false;

			if (loadedJsSet != null)
				loadedJsSet.clear();

			// Failures are logged and swallowed, so callers get null here, the same as for a
			// script whose result is null.
			return null;
		}
	}

	public DhDuktapeSingleton loadJs(Context context, String fileName, String... wrappers)
	{
		String javascript = DhUtils.loadJsonFromAsset(context, fileName);

		if (javascript == null)
			throw new IllegalArgumentException("Error file contents is null for: " + fileName);

		return loadJs(javascript, wrappers);
	}

	public DhDuktapeSingleton loadJs(String javascript, String... wrappers)
	{
		if (wrappers != null && wrappers.length != 0)
		{
			for (String wrapper : wrappers)
			{
				javascript += wrapper;
			}
		}

		if (loadedJsSet == null)
			loadedJsSet = new HashSet<>();

		if (!loadedJsSet.contains(javascript))
		{
			evaluate(javascript);

			// This is false only when the evaluate call just failed and reset the engine, so a
			// failed script is not recorded and is tried again next time.
			if (isInitialized)
				loadedJsSet.add(javascript);
		}

		return this;
	}
}
