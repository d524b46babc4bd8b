/*
 * Trampoline activity that turns the data URI of its launching intent into a destination intent,
 * starts it, then closes itself. The URI passes through a flatMap first. Authorities containing
 * addEvent become a calendar insert intent when some app can handle one. Every other URI, or an
 * unhandled calendar intent, is resolved by the LinkHandler held in DhAppLinkerSingleton. The
 * success consumer either logs the NONE sentinel or starts the result, optionally under a back
 * stack from the same handler, and onDestroy disposes the pending subscription;
 * DhAppLinkerSingleton.init must have run first or getInstance throws.
 */
package com.ixlato.lib.applinker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import androidx.core.app.TaskStackBuilder;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class DhAppLinkerShadowActivity extends Activity {

  private static final String ADD_EVENT = "addEvent";
  private static final String ERROR_MESSAGE = "Error on activity to handle the link %s";

  private Disposable mSubscription;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // Launches without a URI are logged with a placeholder URI and close at once, since there is
    // nothing to route.
    if (intent == null || intent.getData() == null) {
      logError(null, Uri.parse("NO DATA"));
      finish();
      return;
    }

    final Uri uri = intent.getData();
    if (uri == null) {
      logError(null, uri);
      return;
    }

    final DhAppLinkerSingleton linkerSingleton = DhAppLinkerSingleton.getInstance();
    // The subscription is kept so onDestroy can dispose it if the activity goes away before the
    // intent resolves.
    mSubscription = Single.just(uri)
        .flatMap(new Function<Uri, Single<Intent>>() {
          @CheckReturnValue @Override
          public Single<Intent> apply(final Uri uri) {
            if (uri.getAuthority().contains(ADD_EVENT)) {
              // Query times are in seconds and are converted to milliseconds below, so
              // start_time=90 becomes a begin time of 90000. A missing or non-numeric value makes
              // parseLong throw inside flatMap, and that error reaches the error consumer, which
              // logs and finishes.
              final long start = Long.parseLong(uri.getQueryParameter("start_time"));
              final long end = Long.parseLong(uri.getQueryParameter("end_time"));
              final Intent calendarIntent = new Intent(Intent.ACTION_INSERT);
              calendarIntent.setType("vnd.android.cursor.item/event");
              calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start * 1000L);
              calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end * 1000L);
              calendarIntent.putExtra(Events.TITLE, uri.getQueryParameter("title"));
              calendarIntent.putExtra(Events.EVENT_LOCATION,
                  uri.getQueryParameter("event_location"));
              calendarIntent.putExtra(Events.DESCRIPTION, uri.getQueryParameter("description"));
              // If no installed app accepts the calendar insert, the URI falls through to the link
              // handler like any other.
              if (DhUtils.isIntentAvailable(getApplicationContext(), calendarIntent)) {
                return Single.just(calendarIntent);
              }
            }
            return linkerSingleton.getLinkHandler().getIntentForUri(uri);
          }
        })
        .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().scheduleSingle())
        .subscribe(new Consumer<Intent>() {
          @Override public void accept(final Intent intent) {
            // Compares by reference against the handler's NONE sentinel, which signals that no
            // destination exists for this URI.
            if (intent == DhAppLinkerSingleton.LinkHandler.NONE) {
              logError(null, uri);
            } else {
              final Intent[] backStack =
                  linkerSingleton.getLinkHandler().getBackStackForUri(uri, intent);
              // Back stack intents are added first and the target last, so the target is on top
              // and Back walks through the stack instead of leaving the app.
              if (backStack != null && backStack.length != 0) {
                final TaskStackBuilder builder = TaskStackBuilder.create(DhAppLinkerShadowActivity.this);
                for (Intent backStackIntent : backStack) {
                  builder.addNextIntent(backStackIntent);
                }
                builder.addNextIntent(intent);
                builder.startActivities();
              } else {
                startActivity(intent);
              }
            }
            // Closes this trampoline in both success branches, including the unrouted one.
            finishAfterTransition();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(final Throwable e) {
            logError(e, uri);
            finish();
          }
        });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mSubscription != null && !mSubscription.isDisposed()) {
      mSubscription.dispose();
    }
    mSubscription = null;
  }

  private void logError(final Throwable throwable, final Uri uri) {
    if (throwable == null) {
      Timber.e(ERROR_MESSAGE, uri);
    } else {
      Timber.e(throwable, ERROR_MESSAGE, uri);
    }
  }
}
