package com.ixlato.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Entry points of the analytics library: queues an event in the local database, schedules the
 * periodic upload task, and logs. DhAnalyticsSingleton.init must have run first.
 */
public final class DhAnalytics
{
	private static final String TAG = "DhAnalytics";
	/** WorkManager's shortest period for periodic work. */
	private static final long UPLOAD_PERIOD_MINUTES = 15;

	private DhAnalytics()
	{
	}

	/**
	 * Stores one event, stamped with the current time and the provider's arbitrary post data, in
	 * the queue that DhAnalyticsInteractor uploads. With SendType.BLOCK nothing is stored.
	 */
	public static void logEvent(final String eventName, String eventData, String authToken,
								String userId)
	{
		DhAnalyticsSingleton singleton = DhAnalyticsSingleton.getInstance();
		if (singleton == null)
		{
			Timber.tag(TAG).e("logEvent %s before DhAnalyticsSingleton.init", eventName);
			return;
		}
		if (singleton.getSendType() == DhAnalyticsSingleton.SendType.BLOCK)
		{
			return;
		}

		DhAnalyticEvent event = new DhAnalyticEvent();
		event.setEventName(eventName);
		event.setEventData(eventData);
		event.setAuthToken(authToken);
		event.setUserId(userId);
		event.setTimestampMilliseconds(System.currentTimeMillis());
		JsonObject arbitraryPostData = singleton.getArbitraryPostData();
		if (arbitraryPostData != null)
		{
			event.setArbitraryPostData(arbitraryPostData.toString());
		}

		// A singleton without a repository still gets the event queued for a later upload.
		DhAnalyticsRepository repository = singleton.getRepository();
		if (repository == null)
		{
			repository = new DhAnalyticsRepository();
		}
		repository.saveEvent(event)
				.subscribeOn(Schedulers.io())
				.subscribe(new Action()
				{
					@Override
					public void run()
					{
						logD("Queued event %s", eventName);
					}
				}, new Consumer<Throwable>()
				{
					@Override
					public void accept(Throwable throwable)
					{
						LogE(throwable, "Error queuing event " + eventName);
					}
				});
	}

	/**
	 * Schedules DhAnalyticsWorker to upload the queue periodically while the device is online. The
	 * work is unique per package, so calling this again keeps the scheduled work.
	 */
	public static void setupTask(Context context, WorkManager workManager)
	{
		String taskTag = DhAnalyticsWorker.getTaskTag(context);
		Constraints constraints = new Constraints.Builder()
				.setRequiredNetworkType(NetworkType.CONNECTED)
				.build();
		PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(DhAnalyticsWorker.class,
				UPLOAD_PERIOD_MINUTES, TimeUnit.MINUTES)
				.setConstraints(constraints)
				.addTag(taskTag)
				.build();
		workManager.enqueueUniquePeriodicWork(taskTag, ExistingPeriodicWorkPolicy.KEEP, request);
	}

	@SuppressWarnings("deprecation")
	public static boolean isOnline(Context context)
	{
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/** Debug log, written only when the singleton was built with debug(true). */
	public static void logD(String message, Object... args)
	{
		DhAnalyticsSingleton singleton = DhAnalyticsSingleton.getInstance();
		if (singleton != null && singleton.isDebug())
		{
			Timber.tag(TAG).d(message, args);
		}
	}

	public static void LogE(Throwable throwable, String message, Object... args)
	{
		Timber.tag(TAG).e(throwable, message, args);
	}
}
