/*
 * Uploads locally stored analytics events to the configured endpoint in one blocking pass.
 * sendAnalytics first clears rows that are already synced and loads the unsynced ones.
 * getTokenAnalyticMap then groups them by auth token, and each group becomes one JSON body from
 * buildJsonParameters and one POST through the shared OkHttp client. URL, client, headers and
 * tokens all come from DhAnalyticsSingleton, so its init must have run before this class is
 * constructed. A group is marked synced and deleted only after its POST returns status 200.
 */
package com.ixlato.analytics;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class DhAnalyticsInteractor
{
	private static final String TAG = "DhAnalyticsInteractor";

	private DhAnalyticsSingleton mSingleton;

	public DhAnalyticsInteractor()
	{
		// Keeps the instance that is current at construction; a later init replaces the singleton
		// but not this reference.
		mSingleton = DhAnalyticsSingleton.getInstance();
	}

	/**
	 * Synchronously uploads the unsynced events, grouped by auth token.
	 * Returns true if an upload succeeded or no auth token was available.
	 */
	public boolean sendAnalytics()
	{
		boolean result = false;
		// BLOCK means nothing may leave the device, so the repository is never touched; init also
		// leaves the repository null in that mode.
		if (mSingleton.getSendType() == DhAnalyticsSingleton.SendType.BLOCK)
		{
			return false;
		}

		try
		{
			DhAnalyticsRepository repository = DhAnalyticsSingleton.getInstance().getRepository();
			// Purging synced rows first keeps them out of the unsynced query; blockingFirst takes
			// only the first emission of the repository stream.
			repository.deleteSyncedEvents().blockingAwait();
			List<DhAnalyticEvent> dhAnalyticEvents = repository.getUnsyncedEvents().blockingFirst();

			String defaultToken = mSingleton.getAuthToken();

			// Events without a token are stamped with the provider token here, so each map key is
			// the token its group is sent with; a key can be null or empty when no token is known.
			Map<String, List<DhAnalyticEvent>> tokenAnalyticMap = getTokenAnalyticMap(dhAnalyticEvents, defaultToken);

			Set<String> keys = tokenAnalyticMap.keySet();
			if (!keys.isEmpty())
			{
				JsonParser jsonParser = new JsonParser();
				for (String token : keys)
				{
					List<DhAnalyticEvent> analyticEvents = tokenAnalyticMap.get(token);
					String jsonParams = buildJsonParameters(analyticEvents, jsonParser);
					if (TextUtils.isEmpty(jsonParams))
					{
						DhAnalytics.logD("Generating the json failed.");
						// An empty or null body stops all remaining groups, not just this one.
						break;
					}
					DhAnalytics.logD("Json: %s", jsonParams);

					String url = mSingleton.getUrl();
					if (TextUtils.isEmpty(url))
					{
						throw new IllegalStateException("The URL passed into DhAnalyticsInteractor was null.");
					}

					// When the provider gives no token, the first event in this group that carries
					// one is used, and that value stays in defaultToken for later groups as well.
					if (TextUtils.isEmpty(defaultToken))
					{
						DhAnalytics.logD("No AuthToken provided by the getAnalyticsAuthToken() method");
						for (DhAnalyticEvent dhAnalyticEvent : analyticEvents)
						{
							if (!TextUtils.isEmpty(dhAnalyticEvent.getAuthToken()))
							{
								defaultToken = dhAnalyticEvent.getAuthToken();
								DhAnalytics.logD("AuthToken Found in Event");
								break;
							}
						}
					}

					if (TextUtils.isEmpty(defaultToken))
					{
						DhAnalytics.logD("No AuthToken found in DhAnalyticEvent list");
						return true;
					}

					Map<String, String> headers = mSingleton.getHeaders();
					// Custom headers from the provider replace the Authorization header entirely;
					// only without them is the group key sent as Authorization, or the fallback
					// token when the key is empty.
					if (headers == null || headers.isEmpty())
					{
						headers = Collections.singletonMap("Authorization",
								TextUtils.isEmpty(token) ? defaultToken : token);
					}

					Request request = new Request.Builder().headers(Headers.of(headers)).url(url)
							.tag(TAG)
							.post(RequestBody.create(MediaType.parse("application/json"), jsonParams))
							.build();

					try
					{
						DhAnalytics.logD("AuthToken present");
						DhAnalytics.logD("URL used: %s", url);
						@SuppressWarnings("ConstantConditions")
						Response response = mSingleton.getHttpClient().newCall(request).execute();
						if (response == null)
						{
							DhAnalytics.logD("The returned response from the analytics sync call was null.");
							continue;
						}

						if (mSingleton.isDebug())
						{
							int responseCode = response.code();
							String responseMessage = response.message();
							String body = response.body().string();
							DhAnalytics.logD("Response code: %d; Response Message: %s",
									responseCode, responseMessage);
							DhAnalytics.logD("Result: %s", body);
						}
						// The body is read only in debug mode; closing releases the connection,
						// and code() still reads the status kept on the response object.
						response.close();

						// A non-200 group stays unsynced for the next call, and the loop moves on
						// to the next token.
						if (response.code() != 200)
						{
							continue;
						}

						// Marks only this token's group.
						repository.markAsSynced(analyticEvents).blockingAwait();
						repository.deleteSyncedEvents().blockingAwait();
						result = true;
					} catch (IOException e)
					{
						// A network failure ends the whole pass and returns whether an earlier
						// group already succeeded.
						DhAnalytics.LogE(e, "");
						return result;
					}

				}
			}
		} catch (Exception e)
		{
			// Any other failure, including the missing-URL exception, is logged and reported
			// through the same result flag.
			Timber.e(e, "Error with analytics");
			return result;
		}

		return result;
	}

	private String buildJsonParameters(List<DhAnalyticEvent> events, JsonParser jsonParser)
	{
		if (events == null)
		{
			return "";
		}

		try
		{
			JsonObject jsonObject;
			JsonArray jsonArray = new JsonArray();

			int eventCount = events.size();
			for (int i = 0; i < eventCount; i++)
			{
				DhAnalyticEvent event = events.get(i);
				jsonObject = event.toJsonObject(jsonParser);
				jsonArray.add(jsonObject);
			}

			JsonObject parentObject = new JsonObject();
			parentObject.add("batch_analytics", jsonArray);
			return parentObject.toString();
		} catch (JsonParseException e)
		{
			Timber.e(e, "buildJsonParameters");
		}
		return null;
	}

	/**
	 * Groups events by token in list order. Example: tokens A, empty, A with provider token D give
	 * {A: [e1, e3], D: [e2]}, and e2 now holds D as its token.
	 */
	private Map<String, List<DhAnalyticEvent>> getTokenAnalyticMap(List<DhAnalyticEvent> events,
																   String defaultToken)
	{
		Map<String, List<DhAnalyticEvent>> map = new HashMap<>();

		if (events == null)
		{
			return map;
		}

		int eventCount = events.size();
		for (int i = 0; i < eventCount; i++)
		{
			DhAnalyticEvent dhAnalyticEvent = events.get(i);
			String eventToken = dhAnalyticEvent.getAuthToken();
			if (TextUtils.isEmpty(eventToken))
			{
				eventToken = defaultToken;
				dhAnalyticEvent.setAuthToken(defaultToken);
			}

			List<DhAnalyticEvent> analyticEvents = map.get(eventToken);
			if (analyticEvents == null)
			{
				analyticEvents = new ArrayList<>();
			}

			analyticEvents.add(dhAnalyticEvent);

			map.put(eventToken, analyticEvents);
		}

		return map;
	}
}
