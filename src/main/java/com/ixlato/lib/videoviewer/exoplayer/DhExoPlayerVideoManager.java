package com.ixlato.lib.videoviewer.exoplayer;

import android.net.Uri;
import android.view.View;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.videoviewer.listeners.DhExoPlayerListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;

import java.net.URL;
import java.util.HashMap;

/**
 * Manager for initializing and controlling the video viewer
 */
@SuppressWarnings("FieldCanBeLocal")
public class DhExoPlayerVideoManager implements Player.EventListener, TimeBar.OnScrubListener, CastPlayer.SessionAvailabilityListener {

    private PlayerView localPlayerView;
    private PlayerControlView castControlView;

    private DefaultTimeBar timeBar;
    private SimpleExoPlayer exoPlayer;
    private CastPlayer castPlayer;
    private final CastContext castContext;
    private DhExoPlayerMediaSourceBuilder mediaSourceBuilder;



    private DhExoPlayerListener activityListener;
    private boolean isCasting;
    private URL castVideoUrl;
    private Player currentPlayer;

    private Long playbackPos;

    /**
     * Constructor
     *
     * @param localPlayerView The local player's view used to display the player
     * @param castControlView The control view to display for casting the video
     * @param videoUrl        The url for the video to load
     * @param activityListener The activity's listener to interact with the host activity
     * @param headers headers to send with when accessing the video url
     * @param castContext The casting context, this can be null if casting is unavailable
     * @param timeBar The timebar view for the player
     * @param castVideoUrl The video's end point url used during casting
     * @return instance of the video manager
     */
    @SuppressWarnings("SameReturnValue")
    public static DhExoPlayerVideoManager createVideoManager(PlayerView localPlayerView,
                                                             PlayerControlView castControlView,
                                                             Uri videoUrl,
                                                             DhExoPlayerListener activityListener,
                                                             HashMap<String, String> headers,
                                                             CastContext castContext,
                                                             DefaultTimeBar timeBar,
                                                             URL castVideoUrl) {
        // The constructor has already built exoPlayer, and castPlayer when castContext is
        // non-null. init only picks which of them becomes current.
        DhExoPlayerVideoManager exVideoManager =
                new DhExoPlayerVideoManager(localPlayerView, castControlView, castContext,
                                            videoUrl, activityListener, headers, timeBar, castVideoUrl);

        exVideoManager.init();

        return exVideoManager;
    }

    public DhExoPlayerVideoManager(PlayerView localPlayerView,
                                   PlayerControlView castControlView,
                                   CastContext castContext,
                                   Uri videoUrl,
                                   DhExoPlayerListener activityListener,
                                   HashMap<String, String> headers,
                                   DefaultTimeBar timeBar,
                                   URL castVideoUrl) {

        this.localPlayerView = localPlayerView;
        this.mediaSourceBuilder = new DhExoPlayerMediaSourceBuilder(localPlayerView.getContext(), videoUrl, headers);
        this.activityListener = activityListener;
        this.timeBar = timeBar;

        this.castContext = castContext;
        this.castControlView = castControlView;
        this.castVideoUrl = castVideoUrl;

        // createFullPlayer also assigns the exoPlayer and castPlayer fields, so it must run before
        // init and before any lifecycle call.
        this.currentPlayer = createFullPlayer();

    }



    public void onStart() {
        // On API 23 and above, players are created in onStart and released in onStop. Below that,
        // the same happens in onResume and onPause. All four are skipped while the cast player is
        // current, so remote playback keeps going.
        if (DhUtils.isMarshmallowOrGreater() && (currentPlayer == null || currentPlayer != castPlayer)) {
             createPlayers();
        }
    }


    public void onResume() {
        // On API 23 and above this recreates the player only when onStart did not leave one.
        if ((!DhUtils.isMarshmallowOrGreater() || currentPlayer == null) && (currentPlayer == null || currentPlayer != castPlayer)) {
            createPlayers();
        }
    }

    public void onPause() {
        if (!DhUtils.isMarshmallowOrGreater() && currentPlayer != castPlayer) {
            releasePlayers();
        }
    }

    public void onStop() {
        if (DhUtils.isMarshmallowOrGreater() && currentPlayer != castPlayer) {
            releasePlayers();
        }
    }

    public boolean currentlyCasting() {
        return isCasting;
    }

    private void releasePlayers() {
        // Only the local player is released. Its position is kept in playbackPos so createPlayers
        // can seek back to it.
        if (currentPlayer != null && currentPlayer != castPlayer) {
            playbackPos = currentPlayer.getCurrentPosition();
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    private void createPlayers() {
        // A player is rebuilt only after releasePlayers has cleared it.
        if (currentPlayer == null) {
            currentPlayer = createFullPlayer();
        }

        localPlayerView.setPlayer(currentPlayer);
        castControlView.setPlayer(castPlayer);

        // playbackPos stays null until the first release or player switch, so a fresh start seeks
        // to 0.
        currentPlayer.seekTo(playbackPos == null ? 0 : playbackPos);
    }

    /**
     * Builds the local player, prepares it with the no-extension media source and starts playback
     * as soon as it is ready. It registers this as listener on the player and the time bar. When
     * castContext is non-null and no cast player exists yet, it also makes the cast player. The
     * return value is also stored in exoPlayer.
     */
    private SimpleExoPlayer createFullPlayer() {
        // create track selector that will be used to select resolutions of video
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // create a local player to play everything locally
        DefaultLoadControl loadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(localPlayerView.getContext(), trackSelector, loadControl);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(mediaSourceBuilder.getMediaSource(false));
        exoPlayer.addListener(this);
        timeBar.addListener(this);


        if (castContext != null && castPlayer == null) {
            // create a cast player stand in for casting stuff to chromecasts
            castPlayer = new CastPlayer(castContext);

            castPlayer.addListener(this);
            castPlayer.setSessionAvailabilityListener(this);

            castControlView.setPlayer(castPlayer);
        }

        return exoPlayer;
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        activityListener.onLoadingChange(isLoading);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        activityListener.onError(error.getMessage());
    }

    public int getTimeWatched() {
        // The position is in milliseconds and whole seconds are returned, e.g. 95,500 ms gives 95.
        return (int) currentPlayer.getCurrentPosition() / 1000;
    }


    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        // Any scrub end, even a canceled one, resumes playback.
        currentPlayer.setPlayWhenReady(true);
    }

    public int getVideoPlaybackState() {
        return currentPlayer.getPlaybackState();
    }

    // SessionAvailabilityListener methods
    @Override
    public void onCastSessionAvailable() {
        setCurrentPlayer(castPlayer);
        isCasting = true;
    }

    @Override
    public void onCastSessionUnavailable() {
        setCurrentPlayer(exoPlayer);
        isCasting = false;
    }

    /**
     * Initializes the viewer with the appropriate values for either the local player or cast player
     */
    private void init() {
        if (castContext != null) {
            // If a cast session already exists at creation, playback goes straight to the cast
            // player.
            setCurrentPlayer(castPlayer.isCastSessionAvailable() ? castPlayer : exoPlayer);
        } else {
            setCurrentPlayer(exoPlayer);
        }
    }

    /**
     * Sets the current player to display and play video in.
     * Switches between local and cast player.
     * Needed for casting.
     * @param currentPlayer the player to switch to
     */
    private void setCurrentPlayer(Player currentPlayer) {
        // Switching to the player already current does nothing, so the media is not reloaded.
        if (this.currentPlayer == currentPlayer) {
            return;
        }

        // save position of first player
        playbackPos = this.currentPlayer != null ? this.currentPlayer.getCurrentPosition() : playbackPos;
        // The local player was stopped with reset when casting began, so it must be prepared again
        // before seeking to the saved position.
        if (currentPlayer == exoPlayer) {
            localPlayerView.setVisibility(View.VISIBLE);
            castControlView.hide();

            exoPlayer.prepare(mediaSourceBuilder.getMediaSource(false));

            // seek second player to playback position
            currentPlayer.seekTo(playbackPos);
        } else { // currentPlayer == castPlayer
            localPlayerView.setVisibility(View.GONE);
            castControlView.show();

            // The receiver loads castVideoUrl itself, starting at the outgoing player's position.
            // That position is read above, before the stop below resets it.
            castPlayer.loadItem(buildMediaQueueItem(castVideoUrl), playbackPos);
        }

        if (this.currentPlayer != null) {
            // Stopping with reset drops the outgoing player's media and position. This is why both
            // branches above read the position first.
            this.currentPlayer.stop(true);
        }

        this.currentPlayer = currentPlayer;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * The session listener is cleared before release so no switch is attempted during teardown.
     * castPlayer exists only when castContext is non-null.
     */
    public void release() {
        if (castContext != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }

        localPlayerView.setPlayer(null);
        exoPlayer.release();
    }


    // TimeBar.OnScrubListener methods

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {

    }

    @Override
    public void onSeekProcessed() {

    }







    /**
     * Describes the video for the cast receiver as a buffered, not live, stream with unknown
     * content type and no title.
     */
    private static MediaQueueItem buildMediaQueueItem(URL url) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        MediaInfo mediaInfo = new MediaInfo.Builder(url.toString())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(MimeTypes.VIDEO_UNKNOWN)
            .setMetadata(movieMetadata)
            .build();

        return new MediaQueueItem.Builder(mediaInfo).build();
    }
}
