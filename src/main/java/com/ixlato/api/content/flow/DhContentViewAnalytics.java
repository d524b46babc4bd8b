/*
 * Sends media view and click events to the shared tracker with small JSON payloads built by string
 * concatenation. Video and audio events carry a duration and are skipped for non-positive lengths.
 * PDF and photo events carry only the content ID and an optional type.
 */
package com.ixlato.api.content.flow;

import android.text.TextUtils;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;

public final class DhContentViewAnalytics
{
	private static final String VIDEO_VIEWED = "video_viewed";
	private static final String AUDIO_VIEWED = "audio_viewed";

	private static final String PDF_CLICKED = "pdf_clicked";
	private static final String PHOTO_CLICKED = "photo_clicked";

	private DhContentViewAnalytics()
	{
	}

	public static void sendVideoViewed(long length, String contentId, String contentType)
	{
		// A zero or negative length produces no event.
		if (length <= 0L)
		{
			return;
		}

		//noinspection SpellCheckingInspection
		DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(
				VIDEO_VIEWED, buildActionJsonVideoAudio(length, contentId, contentType), null));
	}

	public static void sendAudioViewed(int length, String contentId, String contentType)
	{
		if (length <= 0)
		{
			return;
		}

		//noinspection SpellCheckingInspection
		DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(
				AUDIO_VIEWED, buildActionJsonVideoAudio(length, contentId, contentType), null));
	}

	public static void sendPdfClicked(String contentId, String contentType)
	{
		DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(
				PDF_CLICKED, buildActionJsonPhotoPdf(contentId, contentType), null));
	}

	public static void sendPhotoClicked(String contentId, String contentType)
	{
		DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(
				PHOTO_CLICKED, buildActionJsonPhotoPdf(contentId, contentType), null));
	}

	public static String buildActionJsonVideoAudio(long length, String contentId, String contentType)
	{
		if (TextUtils.isEmpty(contentType))
		{
			// contentId is inserted without quotes, so it must already be valid JSON. Example: id
			// 12 and length 30 with no type give {"content_id":12,"duration":30}, while type
			// lesson gives {"content_id":12,"duration":"30","content_type":"lesson"}, with
			// duration now a string.
			return "{\"content_id\":" + contentId + ",\"duration\":" + length + "}";
		}

		return "{\"content_id\":" + contentId + ",\"duration\":\"" + length + "\",\"content_type\":\""
				+ contentType + "\"}";
	}

	public static String buildActionJsonPhotoPdf(String contentId, String contentType)
	{
		if (TextUtils.isEmpty(contentType))
		{
			// Same shape rule as above: the id goes in unquoted, and content_type appears only
			// when it is non-empty.
			return "{\"content_id\":" + contentId + "}";
		}

		return "{\"content_id\":" + contentId + ",\"content_type\":\"" + contentType + "\"}";
	}
}
