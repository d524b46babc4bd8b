/*
 * Reports three content events to the shared tracker and chooses between two sets of event names.
 * A process-wide flag, true by default, decides whether the medical_-prefixed names or the plain
 * names are used. Each send method forwards the caller's JSON string unchanged.
 */
package com.ixlato.api.content.flow;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;

public final class DhContentAnalytics
{

	private static final String MEDICAL_CONTENT_CATEGORY_VIEWED = "medical_content_category_viewed";
	private static final String MEDICAL_CONTENT_VIEWED = "medical_content_viewed";
	private static final String MEDICAL_CONTENT_SHARE_CLICKED = "medical_content_share_clicked";

	private static final String CONTENT_CATEGORY_VIEWED = "content_category_viewed";
	private static final String CONTENT_VIEWED = "content_viewed";
	private static final String CONTENT_SHARE_CLICKED = "content_share_clicked";
	/**
	 * Static, so setting it once switches the names for every later event in the process.
	 */
	private static boolean useMedicalPrefix = true;

	public static void setUseMedicalPrefix(boolean useMedicalPrefix)
	{
		DhContentAnalytics.useMedicalPrefix = useMedicalPrefix;
	}

	private DhContentAnalytics()
	{
	}

	/**
	 * The json string is passed through as given, so the caller owns its format.
	 */
	public static void sendCategoryViewed(String json)
	{
		if (useMedicalPrefix)
		{
			//noinspection SpellCheckingInspection
			DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(MEDICAL_CONTENT_CATEGORY_VIEWED, json, null));
		} else
		{
			//noinspection SpellCheckingInspection
			DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(CONTENT_CATEGORY_VIEWED, json, null));
		}
	}

	public static void sendContentViewed(String json)
	{
		if (useMedicalPrefix)
		{
			//noinspection SpellCheckingInspection
			DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(MEDICAL_CONTENT_VIEWED, json, null));
		} else
		{
			//noinspection SpellCheckingInspection
			DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(CONTENT_VIEWED, json, null));
		}
	}

	public static void sendContentShareClicked(String json)
	{
		if (useMedicalPrefix)
		{
			//noinspection SpellCheckingInspection
			DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(MEDICAL_CONTENT_SHARE_CLICKED, json, null));
		} else
		{
			//noinspection SpellCheckingInspection
			DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(CONTENT_SHARE_CLICKED, json, null));
		}
	}
}
