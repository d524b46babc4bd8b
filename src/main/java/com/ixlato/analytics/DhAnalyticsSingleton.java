/*
 * Holds the process-wide analytics configuration and wires it up. init builds a new instance from
 * a Builder and opens the Room database. Depending on the send type, it then creates the
 * repository and an Rx subscription that uploads automatically through DhAnalyticsInteractor. The
 * interactor and repository read URL, client, headers and tokens back through getInstance, which
 * returns null until init has run.
 */
package com.ixlato.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.room.Room;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class DhAnalyticsSingleton
{

	private static final String DEFAULT_ANALYTICS_PATH = "analytics/";
	private static final String DEFAULT_ANALYTICS_PATH_WITH_SLASH = "/analytics/";
	private static final int DEBOUNCE_IMMEDIATE = 1; // Used so that all the events sent in a burst are collected and sent together
	private static final int DEBOUNCE_BATCH_IMMEDIATELY = 5; // Used so that all the events are collected after the last one sent in a burst
	/**
	 * Null until init; each init swaps in a freshly built instance.
	 */
	private static DhAnalyticsSingleton sInstance;

	private AnalyticsDatabase db;
	private int sendType;
	private String url;
	private OkHttpClient client;
	private TokenProvider tokenProvider;
	private String analyticsPath;
	private DhAnalyticsRepository repository;
	private Disposable uploadDisposable;
	private boolean isDebug;

	public static void init(Context context, Builder builder)
	{
		if (sInstance != null)
		{
			// Disposing the old automatic upload first keeps two subscriptions from uploading the
			// same rows after a re-init.
			if (sInstance.uploadDisposable != null)
			{
				sInstance.uploadDisposable.dispose();
				sInstance.uploadDisposable = null;
			}
		}

		Context applicationContext = context.getApplicationContext();
		// build throws IllegalArgumentException for a missing url, client or token provider, after
		// any old subscription has already been disposed.
		sInstance = builder.build();

		@SendType final int sendType = getInstance().getSendType();
		if (sendType != SendType.BLOCK)
		{
			// Every mode except BLOCK, BATCH included, registers the background task through
			// DhAnalytics.setupTask.
			DhAnalytics.setupTask(context, WorkManager.getInstance());
		}

		sInstance.db = Room.databaseBuilder(applicationContext,
				AnalyticsDatabase.class, "analytics-database.db")
				.build();

		// BLOCK gets no repository, so getRepository() returns null. BATCH gets the repository for
		// uploads on request; the automatic upload is only created for BATCH_IMMEDIATELY and
		// SEND_IMMEDIATELY.
		if (sendType == SendType.BLOCK)
		{
			return;
		}

		sInstance.repository = new DhAnalyticsRepository();
		if (sendType == SendType.BATCH)
		{
			return;
		}

		sInstance.uploadDisposable = sInstance.repository.getUnsyncedEvents()
				.filter(new Predicate<List<DhAnalyticEvent>>()
				{
					@Override
					public boolean test(List<DhAnalyticEvent> dhAnalyticEvents) throws Exception
					{
						// By operator grouping, the non-empty check applies only to
						// SEND_IMMEDIATELY; for BATCH_IMMEDIATELY any emission passes while the
						// device is online, and the other modes never reach this filter.
						return (dhAnalyticEvents != null && !dhAnalyticEvents.isEmpty()
								&& (sendType == SendType.SEND_IMMEDIATELY))
								|| ((sendType == SendType.BATCH_IMMEDIATELY)
								&& DhAnalytics.isOnline(applicationContext));
					}
				})
				.distinctUntilChanged()
				.debounce(sendType == DhAnalyticsSingleton.SendType.SEND_IMMEDIATELY ?
								DEBOUNCE_IMMEDIATE :
								DEBOUNCE_BATCH_IMMEDIATELY,
						TimeUnit.SECONDS)
				.map(new Function<List<DhAnalyticEvent>, Boolean>()
				{

					@Override
					public Boolean apply(List<DhAnalyticEvent> dhAnalyticEvents)
					{
						// The emitted list is ignored, because the interactor reloads the unsynced
						// events from the repository itself.
						return new DhAnalyticsInteractor().sendAnalytics();
					}
				}).observeOn(Schedulers.io())
				.subscribeOn(Schedulers.io())
				.subscribe(new Consumer<Boolean>()
				{
					@Override
					public void accept(Boolean aBoolean)
					{
						Timber.d("%s uploaded analytics automatically", aBoolean);
					}
				}, new Consumer<Throwable>()
				{
					@Override
					public void accept(Throwable throwable)
					{
						Timber.e(throwable, "Error uploading analytics automatically");
					}
				});
	}


	private DhAnalyticsSingleton()
	{
	}

	private DhAnalyticsSingleton(Builder builder)
	{
		url = builder.url;
		client = builder.client;
		tokenProvider = builder.tokenProvider;
		sendType = builder.sendType;
		analyticsPath = builder.analyticsPath;

		// With no explicit path, the default is chosen so that exactly one slash joins url and
		// path: base "host/" and base "host" both give "host/analytics/". An explicit path is used
		// exactly as given, and build has already ensured url is non-empty.
		if (analyticsPath == null && url.length() > 0)
		{
			String lastCharacter = url.substring(url.length() - 1);
			if (TextUtils.equals(lastCharacter, "/"))
			{
				analyticsPath = DEFAULT_ANALYTICS_PATH;
			} else
			{
				analyticsPath = DEFAULT_ANALYTICS_PATH_WITH_SLASH;
			}
		}

		this.isDebug = builder.isDebug;
	}

	public static DhAnalyticsSingleton getInstance()
	{
		return sInstance;
	}

	public int getSendType()
	{
		return sendType;
	}

	public boolean isDebug()
	{
		return isDebug;
	}

	/**
	 * This getter and the next two ask the token provider anew on every call, so their values can
	 * change between uploads.
	 */
	public String getAuthToken()
	{
		return tokenProvider.getAnalyticsAuthToken();
	}

	public AnalyticsDatabase getDb()
	{
		return db;
	}

	public Map<String, String> getHeaders()
	{
		return tokenProvider.getAnalyticsHeaders();
	}

	public OkHttpClient getHttpClient()
	{
		return client;
	}

	public JsonObject getArbitraryPostData()
	{
		return tokenProvider.getArbitraryPostData();
	}

	public String getUrl()
	{
		// Plain concatenation, so an explicit analyticsPath must bring its own separator.
		return url + analyticsPath;
	}

	/**
	 * Null in BLOCK mode and before init.
	 */
	public DhAnalyticsRepository getRepository()
	{
		return repository;
	}


	public interface TokenProvider
	{
		@Nullable
		String getAnalyticsAuthToken();

		@Nullable
		Map<String, String> getAnalyticsHeaders();

		@Nullable
		JsonObject getArbitraryPostData();
	}

	@IntDef({SendType.BLOCK, SendType.BATCH, SendType.BATCH_IMMEDIATELY, SendType.SEND_IMMEDIATELY})
	@Retention(RetentionPolicy.SOURCE)
	public @interface SendType
	{
		/**
		 * Do not send any events
		 */
		int BLOCK = 0;

		/**
		 * Store all events locally and send them as a batch when an upload is requested
		 */
		int BATCH = 1;

		/**
		 * Store all events locally and automatically send them as a batch when network connection is available
		 */
		int BATCH_IMMEDIATELY = 2;

		/**
		 * Send stored events to the server shortly after they are recorded.
		 */
		int SEND_IMMEDIATELY = 3;
	}

	public static final class Builder
	{
		private String analyticsPath;
		private String url;
		@SendType
		private int sendType = SendType.BLOCK;
		private OkHttpClient client;
		private TokenProvider tokenProvider;
		private boolean isDebug;

		public Builder analyticsPath(String analyticsPath)
		{
			this.analyticsPath = analyticsPath;
			return this;
		}

		public Builder sendType(@SendType int sendType)
		{
			this.sendType = sendType;
			return this;
		}

		public Builder url(String url)
		{
			this.url = url;
			return this;
		}

		public Builder client(OkHttpClient client)
		{
			this.client = client;
			return this;
		}

		public Builder tokenProvider(TokenProvider tokenProvider)
		{
			this.tokenProvider = tokenProvider;
			return this;
		}

		public Builder debug(boolean isDebug)
		{
			this.isDebug = isDebug;
			return this;
		}

		public DhAnalyticsSingleton build()
		{
			// url, client and tokenProvider are required; analyticsPath and debug are optional.
			if (url == null || url.isEmpty())
			{
				throw new IllegalArgumentException("Error url is null or empty. It is required");
			}

			if (client == null)
			{
				throw new IllegalArgumentException("Error the client is null. It is required");
			}

			if (tokenProvider == null)
			{
				throw new IllegalArgumentException("Error the tokenProvider is null. It is required");
			}

			return new DhAnalyticsSingleton(this);
		}
	}
}
