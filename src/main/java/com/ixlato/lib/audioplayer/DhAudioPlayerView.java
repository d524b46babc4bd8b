/*
 * An Android view that shows play/pause, skip buttons, a seek bar, a title and elapsed/total time
 * for one DhAudio. It sends every user action as an Intent to DhAudioPlaybackService and redraws
 * itself from the events that service posts on Rx2Bus. While attached, it listens to the bus and,
 * if casting was enabled globally when it was built, to Cast session changes. Each bus event is
 * checked against the current audio. An event for another item disables the controls and marks the
 * service as not running, so the next play tap sends a fresh source intent. When a Cast session
 * starts, the audio URI is loaded on the receiver at the last known position; when the session
 * ends, local playback is told to seek there.
 */
package com.ixlato.lib.audioplayer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.ixlato.lib.audioplayer.events.AudioBaseEvent;
import com.ixlato.lib.audioplayer.events.BufferingEvent;
import com.ixlato.lib.audioplayer.events.CompletionEvent;
import com.ixlato.lib.audioplayer.events.DurationEvent;
import com.ixlato.lib.audioplayer.events.PauseEvent;
import com.ixlato.lib.audioplayer.events.PlayEvent;
import com.ixlato.lib.audioplayer.events.PrepEvent;
import com.ixlato.lib.audioplayer.events.ProgressEvent;
import com.ixlato.lib.cast.CastSingleton;
import com.ixlato.lib.cast.ExpandedControlsActivity;
import com.ixlato.lib.component.utils.DhExtensionUtilsKt;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.rx2.bus.Rx2Bus;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class DhAudioPlayerView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

  public static final String TAG = "DhAudioPlayerView";

  private ImageView mBtnPlay;
  private ImageView mBtnForward;
  private ImageView mBtnBackward;
  private SeekBar mProgress;
  private TextView mTvTitle;
  private TextView mTvDurationCurrent;
  private TextView mTvDurationTotal;

  private View mPlayer;
  /**
   * Spinner shown between the first play tap and the matching PrepEvent, while the play button is
   * hidden.
   */
  public View mLoading;

  /**
   * Playing flag from the last matching DurationEvent; setAudio reads it to pick the play or pause
   * icon.
   */
  private boolean mAudioPlaying;
  /**
   * Set true by a matching DurationEvent or ProgressEvent, and false on completion or on any event
   * for another item. It decides whether a play tap sends a source intent or a play intent.
   */
  private boolean mServiceRunning;

  /**
   * Created in onAttachedToWindow, then disposed and cleared in onDetachedFromWindow.
   */
  private Disposable mBusDisposable;

  private DhAudio mAudio;

  /**
   * These four stay null unless casting was enabled globally when build ran.
   */
  private CastContext castContext;
  private SessionManager sessionManager;
  private CastSession castSession;
  private SessionManagerListener sessionManagerListener;

  /**
   * True between onSessionStarted and onSessionEnded of the session listener.
   */
  private boolean isCasting;
  private MediaRouteButton mediaRouteButton;

  private Context mContext;

  /**
   * Last current position in milliseconds, taken from a matching DurationEvent. It is the start
   * point for a Cast load and for the seek sent when a Cast session ends.
   */
  private long currentTime;

  public DhAudioPlayerView(Context context) {
    super(context);
    build(context);
  }

  public DhAudioPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    build(context);
  }

  public DhAudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    build(context);
  }

  /**
   * Runs from every constructor. The layout is inflated with attachToRoot true, so this view is
   * its root. While casting is on, the session listener is created here; it is registered on the
   * application-wide CastContext only while this view is attached.
   */
  private void build(Context context) {
    mContext = context;

    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    View view = LayoutInflater.from(mContext).inflate(R.layout.dh_audio_player_2_view, this, true);

    mediaRouteButton = view.findViewById(R.id.dhAudioPlayer2ViewMediaRouteButton);
    // Stays hidden until setAudio decides the audio is castable.
    DhUtils.setViewVisibility(mediaRouteButton, false);
    // Cast needs Google Play services: bind to it only while casting is on (as DhVideoActivity does).
    if (CastSingleton.INSTANCE.isCastingEnabledGlobally()) {
      CastButtonFactory.setUpMediaRouteButton(mContext.getApplicationContext(), mediaRouteButton);
      castContext = CastContext.getSharedInstance(mContext.getApplicationContext());
      sessionManager = castContext.getSessionManager();
      sessionManagerListener = new SessionManagerListenerImpl();
    }

    mBtnPlay = view.findViewById(R.id.dhAudioPlayer2ViewIvPlay);
    mBtnForward = view.findViewById(R.id.dhAudioPlayer2ViewIvForward);
    mBtnBackward = view.findViewById(R.id.dhAudioPlayer2ViewIvBackward);
    mProgress = view.findViewById(R.id.dhAudioPlayer2ViewSeekBar);
    mTvTitle = view.findViewById(R.id.dhAudioPlayer2ViewTvTitle);
    mTvDurationCurrent = view.findViewById(R.id.dhAudioPlayer2ViewTvDurationCurrent);
    mTvDurationTotal = view.findViewById(R.id.dhAudioPlayer2ViewTvDurationTotal);
    mPlayer = view.findViewById(R.id.dhAudioPlayer2ViewLayoutPlayer);
    mLoading = view.findViewById(R.id.dhAudioPlayer2ViewLoading);

    mBtnForward.setOnClickListener(this);
    mBtnPlay.setOnClickListener(this);
    mBtnBackward.setOnClickListener(this);
    // Must come after the findViewById calls, because the overriding setEnabled touches the skip
    // buttons and the seek bar. The view starts with its controls disabled and the play icon
    // shown.
    setEnabled(false);
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();

    // Taps are ignored until setAudio has supplied an item.
    if (mAudio == null) {
      return;
    }

    if (i == R.id.dhAudioPlayer2ViewIvPlay) {
      playerPlayClicked();
    } else if (i == R.id.dhAudioPlayer2ViewIvForward) {
      playerForwardClicked();
    } else if (i == R.id.dhAudioPlayer2ViewIvBackward) {
      playerBackClicked();
    }
  }

  //
  // Screen controls
  //

  /**
   * Set the audio on this view. Note that it does not start the playback.
   * @param item The audio item
   */
  public void setAudio(DhAudio item, boolean castable) {
    mAudio = item;

    // The seek bar stays disabled until a play tap or a matching event enables it.
    mProgress.setEnabled(false);

    // An audio with an empty URI hides the whole view, not only the player row.
    if (!DhUtils.isEmpty(item.getUri())) {
      mPlayer.setVisibility(View.VISIBLE);
      setVisibility(View.VISIBLE);

      if (mAudioPlaying) {
        showPauseIcon();
      } else {
        showPlayIcon();
      }

    } else {
      setVisibility(View.GONE);
    }

    // The Cast button shows only when the caller allows it and casting is enabled globally.
    boolean showCastButton = (castable) && CastSingleton.INSTANCE.isCastingEnabledGlobally();
    DhUtils.setViewVisibility(mediaRouteButton, showCastButton);
  }

  public void setTitle(String title) {
    mTvTitle.setText(title);
    // An empty title hides the title view.
    DhUtils.setViewVisibility(mTvTitle, !DhUtils.isEmpty(title));
  }

  /**
   * Expects casting to be enabled, so that sessionManager is set, and an active Cast session;
   * onSessionStarted calls it. The content type is "audio/" plus whatever returnUrlMediaType
   * derives from the URL.
   */
  public void loadMediaUrl(String url) {
    MediaMetadata metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);

    MediaInfo mediaInfo = new MediaInfo.Builder(url)
        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
        .setContentType("audio/" + DhExtensionUtilsKt.returnUrlMediaType(url))
        .setMetadata(metaData).build();

    castSession = sessionManager.getCurrentCastSession();
    final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

    RemoteMediaClient.Listener listener = new RemoteMediaClient.Listener() {
      @Override
      public void onStatusUpdated() {
        Intent intent = new Intent(mContext, ExpandedControlsActivity.class);
        mContext.startActivity(intent);
        // The listener removes itself, so the expanded controls open once per load, not on every
        // status update.
        remoteMediaClient.removeListener(this);
      }

      @Override
      public void onMetadataUpdated() {

      }

      @Override
      public void onQueueStatusUpdated() {

      }

      @Override
      public void onPreloadStatusUpdated() {

      }

      @Override
      public void onSendingRemoteMediaRequest() {

      }

      @Override
      public void onAdBreakStatusUpdated() {

      }
    };

    remoteMediaClient.addListener(listener);
    remoteMediaClient.load(mediaInfo);
    // Resumes the receiver at the local position, in milliseconds, from the last DurationEvent.
    remoteMediaClient.seek(currentTime);
  }

  private void playerBackClicked() {
    // Skipping is allowed only while the seek bar is enabled, which happens after a play tap or a
    // matching event.
    if (mProgress.isEnabled()) {
      mContext.startService(DhAudioPlaybackService.backIntent(mContext, 10));
    }
  }

  private void playerForwardClicked() {
    if (mProgress.isEnabled()) {
      mContext.startService(DhAudioPlaybackService.forwardIntent(mContext, 10));
    }
  }

  private void playerPlayClicked() {
    if (mAudio == null) {
      return;
    }

    // On the first tap (or after completion), this resets the seek bar to 0 of 100, attaches the
    // seek listener and hands the audio to the service. Later taps only send the play intent.
    if (!mServiceRunning) {
      DhUtils.setViewVisibility(mLoading, true);
      DhUtils.setViewVisibility(mBtnPlay, false);

      mProgress.setProgress(0);
      mProgress.setMax(100);

      if (!mProgress.isEnabled()) {
        mProgress.setEnabled(true);
      }

      mProgress.setOnSeekBarChangeListener(DhAudioPlayerView.this);

      mContext.startService(DhAudioPlaybackService.sourceIntent(mContext, mAudio));
    } else {
      mContext.startService(DhAudioPlaybackService.playIntent(mContext));
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only drags are forwarded. The setProgress calls made for ProgressEvents arrive here with
    // fromUser false, so they do not echo back to the service.
    if (fromUser) {
      mContext.startService(DhAudioPlaybackService.progressIntent(mContext, progress));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    mContext.startService(DhAudioPlaybackService.callbackIntent(mContext));
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The final thumb position is sent as a seek when the drag ends. The drag start above sends
    // the callback intent.
    int position = seekBar.getProgress();
    mContext.startService(DhAudioPlaybackService.seekIntent(mContext, position));
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Also toggles the skip buttons and the seek bar, but not the play button, so play stays
    // tappable while disabled. Disabling always resets the icon to play.
    super.setEnabled(enabled);

    mBtnBackward.setEnabled(enabled);
    mBtnForward.setEnabled(enabled);
    mProgress.setEnabled(enabled);

    if (!enabled) {
      showPlayIcon();
    }
  }

  private void showPlayIcon() {
    mBtnPlay.setImageResource(R.drawable.dh_audio_player_btn_podcast_play_48dp);
  }

  private void showPauseIcon() {
    mBtnPlay.setImageResource(R.drawable.dh_audio_player_btn_podcast_pause_48dp);
  }

  //
  // Lifecycle events.
  //

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Registered only when casting was enabled at build time; detach removes the same listener.
    if (sessionManager != null && sessionManagerListener != null) {
      sessionManager.addSessionManagerListener(sessionManagerListener);
    }

    // Each attach makes a new subscription. Events are routed by their concrete type, and any
    // unknown subclass is only logged.
    mBusDisposable = Rx2Bus.getInstance().register(AudioBaseEvent.class).subscribe(new Consumer<AudioBaseEvent>() {
      @Override
      public void accept(AudioBaseEvent audioBaseEvent) {
        if (audioBaseEvent instanceof BufferingEvent) {
          onBufferingEvent((BufferingEvent) audioBaseEvent);

        } else if (audioBaseEvent instanceof CompletionEvent) {
          onCompletionEvent((CompletionEvent) audioBaseEvent);

        } else if (audioBaseEvent instanceof PrepEvent) {
          onPrepEvent((PrepEvent) audioBaseEvent);

        } else if (audioBaseEvent instanceof PlayEvent) {
          onPlayEvent((PlayEvent) audioBaseEvent);

        } else if (audioBaseEvent instanceof PauseEvent) {
          onPauseEvent((PauseEvent) audioBaseEvent);

        } else if (audioBaseEvent instanceof DurationEvent) {
          onDurationEvent((DurationEvent) audioBaseEvent);

        } else if (audioBaseEvent instanceof ProgressEvent) {
          onProgressEvent((ProgressEvent) audioBaseEvent);

        } else {
          Timber.e("Un-handled event for audio playback: %s", audioBaseEvent);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        Timber.e(throwable, "Error handling playback events");
      }
    });
  }

  private void onBufferingEvent(BufferingEvent event) {
    // Buffered amount shown as the seek bar's secondary progress, only for the current item.
    if (event.isItem(mAudio)) {
      mProgress.setSecondaryProgress(event.getValue());
    }
  }

  private void onCompletionEvent(CompletionEvent event) {
    if (event.isItem(mAudio)) {
      // Clearing the flag makes the next play tap send a source intent again. The time labels are
      // blanked.
      mServiceRunning = false;
      showPlayIcon();

      mTvDurationCurrent.setText("");
      mTvDurationTotal.setText("");
    }
  }

  private void onPrepEvent(PrepEvent event) {
    // The matching item is prepared, so the spinner gives way to the play button. Any other item
    // being prepared disables this view.
    if (event.isItem(mAudio)) {
      setEnabled(true);
      DhUtils.setViewVisibility(mLoading, false);
      DhUtils.setViewVisibility(mBtnPlay, true);

    } else {
      setEnabled(false);
      mServiceRunning = false;
    }
  }

  private void onPlayEvent(PlayEvent event) {
    if (event.isItem(mAudio)) {
      showPlayIcon();
    } else {
      setEnabled(false);
      mServiceRunning = false;
    }
  }

  private void onPauseEvent(PauseEvent event) {
    if (event.isItem(mAudio)) {
      // A pause event for this item re-enables the controls and shows the pause icon.
      setEnabled(true);
      showPauseIcon();
    } else {
      setEnabled(false);
      mServiceRunning = false;
    }
  }

  private void onDurationEvent(DurationEvent event) {
    if (event.isItem(mAudio)) {
      setEnabled(true);
      setVisibility(VISIBLE);

      updateTime(event.getTotalDuration(), event.getCurrentDuration());

      // The assignment stores the flag for a later setAudio call while it chooses the icon.
      if ((mAudioPlaying = event.audioPlaying())) {
        showPauseIcon();
      } else {
        showPlayIcon();
      }

      mProgress.setEnabled(true);
      mProgress.setOnSeekBarChangeListener(this);
      // Marks the service as running, so the next play tap sends the play intent rather than
      // reloading the source.
      mServiceRunning = true;

    } else {
      setEnabled(false);
      mServiceRunning = false;
    }
  }

  private void onProgressEvent(ProgressEvent event) {
    if (event.isItem(mAudio)) {
      setEnabled(true);
      mServiceRunning = true;
      mProgress.setProgress(event.getProgress());

    } else {
      setEnabled(false);
      mServiceRunning = false;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Assumes onAttachedToWindow ran first, since it dereferences the disposable.
    mBusDisposable.dispose();
    mBusDisposable = null;
    if (sessionManager != null && sessionManagerListener != null) {
      sessionManager.removeSessionManagerListener(sessionManagerListener);
    }
    setEnabled(false);
    // Only castContext is cleared; sessionManager and the listener remain, so a reattach registers
    // the same listener again.
    castContext = null;
  }

  //
  // Utility
  //

  private void updateTime(long total, long current) {
    // The total and current durations are in milliseconds, as milliSecondsToTimer expects.
    currentTime = current;
    mTvDurationTotal.setText(String.valueOf(milliSecondsToTimer(total)));
    mTvDurationCurrent.setText(String.valueOf(milliSecondsToTimer(current)));
  }

  /**
   * Formats milliseconds as m:ss, or h:mm:ss when there are hours. For 3,725,000 ms: hours 1,
   * remainder 125,000 gives minutes 2 and seconds 5, so the result is "1:02:05". For 65,000 ms the
   * result is "1:05". Minutes are zero-padded only when hours are shown.
   */
  private String milliSecondsToTimer(long milliSeconds) {
    String finalTimerString = "";
    String secondsString = "";

    int hours = (int) (milliSeconds / (1000 * 60 * 60));
    int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
    int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

    if (hours > 0) {
      finalTimerString = hours + ":";
    }

    if (seconds < 10) {
      secondsString = "0" + seconds;
    } else {
      secondsString = "" + seconds;
    }

    return finalTimerString + (hours > 0 && minutes < 10 ? "0" + minutes : "" + minutes) + ":" + secondsString;
  }

  /**
   * Bridges Cast session changes to local playback. Starting a session pauses the service, a
   * started session loads the audio on the receiver, and an ended session seeks local playback.
   */
  private class SessionManagerListenerImpl implements SessionManagerListener {

    @Override
    public void onSessionStarting(Session session) {
      mContext.startService(DhAudioPlaybackService.pauseIntent(mContext));
    }

    @Override
    public void onSessionEnded(Session session, int error) {
      isCasting = false;
      // The cast binds before the division, so milliseconds become an int and then whole seconds:
      // 95,400 gives 95.
      mContext.startService(DhAudioPlaybackService.seekIntent(mContext, (int) currentTime / 1000));
    }

    @Override
    public void onSessionEnding(Session session) {

    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
      // Redraws the view so it reflects the new session state.
      invalidate();

      isCasting = true;

      // With no audio set there is nothing to load; the session still counts as casting.
      if (mAudio != null) {
        loadMediaUrl(mAudio.getUri());
      }
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {

    }

    @Override
    public void onSessionSuspended(Session session, int i) {

    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
      // A resumed session only triggers a redraw; nothing is reloaded on the receiver.
      invalidate();
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {

    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {

    }

  }

}
