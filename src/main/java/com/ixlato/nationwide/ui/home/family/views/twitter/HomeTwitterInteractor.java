/*
 * Fetches the newest tweet of a fixed account through the Twitter SDK's UserTimeline and turns it
 * into a ViewModel with a plain-text message and a readable local date. getLatestTweet wraps the
 * SDK callback in an Observable that emits the first timeline item, and getData maps that tweet
 * through date reformatting and HTML decoding. Nothing is requested until subscription, so each
 * subscribe issues a new request.
 */
package com.ixlato.nationwide.ui.home.family.views.twitter;

import android.text.Html;

import com.ixlato.nationwide.ui.home.family.views.twitter.HomeTwitterContract.Interactor;
import com.ixlato.nationwide.ui.home.family.views.twitter.HomeTwitterContract.ViewModel;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.UserTimeline;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalAccessor;

public class HomeTwitterInteractor implements Interactor {

  /**
   * Parses the tweet's createdAt text, shaped like "Wed Aug 27 13:08:45 +0000 2008", using English
   * day and month names.
   */
  private static final String CONVERT_DATE_FORMAT = "EEE MMM d HH:mm:ss Z yyyy";
  private static final String DATE_FORMAT = "MMM dd, yyyy 'at' hh:mm a";

  @Override
  @CheckReturnValue
  public Observable<ViewModel> getData() {
    return getLatestTweet().map(new Function<Tweet, ViewModel>() {
      @Override
      public HomeTwitterContract.ViewModel apply(Tweet tweet) throws Exception {
        DateTimeFormatter dateFormatTw = DateTimeFormatter.ofPattern(CONVERT_DATE_FORMAT, Locale.ENGLISH);
        TemporalAccessor temporalAccessorTw = dateFormatTw.parse(tweet.createdAt);
        // The offset in the parsed text lets the parser supply INSTANT_SECONDS, which is scaled to
        // milliseconds. The instant is then moved into the device's default zone, so 13:08 at
        // +0000 shows as 15:08 on a device at +02:00.
        Instant instantTw = Instant.ofEpochMilli(temporalAccessorTw.getLong(ChronoField.INSTANT_SECONDS) * 1000);
        ZonedDateTime zonedDateTimeTw = ZonedDateTime.ofInstant(instantTw, ZoneId.systemDefault());
        // No locale is given here, so month and AM/PM text follow the device's default locale,
        // giving for example "Aug 27, 2008 at 03:08 PM".
        DateTimeFormatter destinationFormatTw = DateTimeFormatter.ofPattern(DATE_FORMAT);
        String dateStringTw = zonedDateTimeTw.format(destinationFormatTw);
        // Decodes HTML entities in the tweet text, so "&amp;" becomes "&".
        String message = Html.fromHtml(tweet.text).toString();

        return new ViewModel(message, dateStringTw);
      }
    });
  }

  @CheckReturnValue
  private Observable<Tweet> getLatestTweet() {
    return Observable.create(new ObservableOnSubscribe<Tweet>() {

      private static final String NATIONWIDE_TWITTER_USER_NAME = "nationwidekids";

      @Override
      public void subscribe(final ObservableEmitter<Tweet> emitter) throws Exception {
        new UserTimeline.Builder().screenName(NATIONWIDE_TWITTER_USER_NAME).maxItemsPerRequest(1).build()
          .next(305029105305022094L, new Callback<TimelineResult<Tweet>>() {
            @Override
            public void success(Result<TimelineResult<Tweet>> result) {
              try {
                // Only the first item is emitted. An empty item list makes get(0) throw, and that
                // exception is routed to onError.
                emitter.onNext(result.data.items.get(0));
              } catch (Exception e) {
                if (!emitter.isDisposed()) {
                  emitter.onError(e);
                }
              }
              emitter.onComplete();
            }

            @Override
            public void failure(TwitterException exception) {
              if (!emitter.isDisposed()) {
                emitter.onError(exception);
              }
              emitter.onComplete();
            }
          });
      }

    });
  }

}
