/*
 * A compound audio player view that inflates a layout with skip-back, play and skip-forward
 * buttons, a seek bar, time labels and a loading spinner, and drives playback by sending intents
 * to DhAudioPlaybackService. While attached to a window it subscribes to the Rx2Bus stream of
 * AudioBaseEvent. It updates its controls only for events whose item matches the current audio,
 * and most handlers disable the view when the event is for another item. Callers must supply audio
 * through setPlayer before clicks do anything. The isServiceRunning flag, which the events
 * maintain, decides whether a play tap sends a source intent or a play intent. Every handled event
 * is also passed on to the optional EventListener.
 */
package com.ixlato.lib.audioplayer

import com.ixlato.lib.audioplayer.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.audioplayer.events.AudioBaseEvent
import com.ixlato.lib.audioplayer.events.BufferingEvent
import com.ixlato.lib.audioplayer.events.CompletionEvent
import com.ixlato.lib.audioplayer.events.DurationEvent
import com.ixlato.lib.audioplayer.events.PauseEvent
import com.ixlato.lib.audioplayer.events.PlayEvent
import com.ixlato.lib.audioplayer.events.PrepEvent
import com.ixlato.lib.audioplayer.events.ProgressEvent
import com.ixlato.lib.rx2.bus.Rx2Bus
import io.reactivex.disposables.Disposable
import timber.log.Timber

class DhAudioPlayer2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr, 0), SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Seconds sent with backIntent and forwardIntent; both default to 10 and can be changed
     * through the setters further down.
     */
    private var skipBackSeconds = 10
    private var skipForwardSeconds = 10

    /**
     * Notified after every bus event of a known type, whether or not the event matches this view's
     * audio.
     */
    var eventListener: EventListener? = null

    init {
        this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL

        LayoutInflater.from(context).inflate(R.layout.dh_audio_player_view, this, true).apply {
            findViewById<ImageView>(R.id.dhAudioPlayerViewIvSkipBack)
                .setOnClickListener(this@DhAudioPlayer2View)
            findViewById<ImageView>(R.id.dhAudioPlayerViewIvPlay)
                .setOnClickListener(this@DhAudioPlayer2View)
            findViewById<ImageView>(R.id.dhAudioPlayerViewIvSkipForward)
                .setOnClickListener(this@DhAudioPlayer2View)
        }

        // The view starts disabled; a matching prep, pause, duration or progress event enables it
        // again.
        this.isEnabled = false;
    }

    private var currentTime: Long = 0
    private var audio: DhAudio? = null

    /**
     * Copied from the last matching DurationEvent and read by setAudio to pick the play or pause
     * icon.
     */
    private var isAudioPlaying: Boolean = false

    /**
     * Set true by matching duration and progress events, and false by a completion or any event
     * for another item. It chooses between sourceIntent and playIntent in onPlayClicked and is
     * what isPlaying returns.
     */
    private var isServiceRunning: Boolean = false

    private var busDisposable: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The subscription exists only between attach and detach (or stopPlayer), so a detached
        // view ignores playback events.
        busDisposable = Rx2Bus.getInstance().register(AudioBaseEvent::class.java).subscribe({

            when (it) {
                is BufferingEvent -> onBufferingEvent(it)
                is CompletionEvent -> onCompletionEvent(it)
                is PrepEvent -> onPrepEvent(it)
                is PlayEvent -> onPlayEvent(it)
                is PauseEvent -> onPauseEvent(it)
                is DurationEvent -> onDurationEvent(it)
                is ProgressEvent -> onProgressEvent(it)
                else -> Timber.e("Un-handled event for audio playback: %s", it)
            }

        }, {
            // Errors are only logged; in RxJava an error also ends this subscription until the
            // view is attached again.
            Timber.e(it, "Error handling playback events")
        })
    }

    private fun onBufferingEvent(event: BufferingEvent) {
        if (event.isItem(audio)) {
            // The buffered amount is shown as the seek bar's secondary progress, using the event
            // value unchanged.
            findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).secondaryProgress = event.value
        }

        eventListener?.onBufferingEvent()
    }

    private fun onCompletionEvent(event: CompletionEvent) {
        if (event.isItem(audio)) {
            isServiceRunning = false
            showPlayIcon()

            // Both time labels are blanked once this audio finishes.
            findViewById<TextView>(R.id.dhAudioPlayerViewTvCurrentDuration).text = ""
            findViewById<TextView>(R.id.dhAudioPlayerViewTvTotalDuration).text = ""
        }

        eventListener?.onCompletionEvent()
    }

    private fun onPrepEvent(event: PrepEvent) {
        if (event.isItem(audio)) {
            // This hides the spinner that onPlayClicked showed while the source was being
            // prepared.
            this.isEnabled = true;
            findViewById<ProgressBar>(R.id.dhAudioPlayerViewLoading).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.dhAudioPlayerViewIvPlay).visibility = View.VISIBLE
        }
        else {
            this.isEnabled = false;
            isServiceRunning = false
        }

        eventListener?.onPrepEvent()
    }

    private fun onPlayEvent(event: PlayEvent) {
        if (event.isItem(audio)) {
            showPlayIcon()
        }
        else {
            this.isEnabled = false;
            isServiceRunning = false
        }

        eventListener?.onPlayEvent()
    }

    private fun onPauseEvent(event: PauseEvent) {
        if (event.isItem(audio)) {
            this.isEnabled = true;
            showPauseIcon()
        }
        else {
            this.isEnabled = false;
            isServiceRunning = false
        }

        eventListener?.onPauseEvent()
    }

    private fun onDurationEvent(event: DurationEvent) {
        if (event.isItem(audio)) {
            this.isEnabled = true;
            visibility = View.VISIBLE
            // updateTime also stores the current position in currentTime.
            updateTime(event.totalDuration, event.currentDuration)
            isAudioPlaying = event.audioPlaying()
            if (isAudioPlaying) {
                showPauseIcon()
            }
            else {
                showPlayIcon()
            }

            // The seek bar is enabled and wired to this view here as well, so seeking works even
            // when playback was not started from this view.
            findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).isEnabled = true
            findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).setOnSeekBarChangeListener(this)
            isServiceRunning = true;
        }
        else {
            this.isEnabled = false;
            isServiceRunning = false
        }

        eventListener?.onDurationEvent()
    }

    private fun updateTime(totalDuration: Long, currentDuration: Long) {
        currentTime = currentDuration
        findViewById<TextView>(R.id.dhAudioPlayerViewTvTotalDuration).text = milliSecondsToTimer(totalDuration)
        findViewById<TextView>(R.id.dhAudioPlayerViewTvCurrentDuration).text = milliSecondsToTimer(currentDuration)
    }

    /**
     * Formats milliseconds as m:ss or h:mm:ss. For example, 3,725,000 ms gives hours 1, minutes
     * 125,000 / 60,000 = 2 and seconds 5, so "1:02:05". 65,000 ms gives "1:05", with no hour part.
     */
    private fun milliSecondsToTimer(milliseconds: Long): String {
        var finalTimerString = ""
        var secondsString = ""
        val hours = (milliseconds / (1000 * 60 * 60)).toInt()
        val minutes = (milliseconds % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds = (milliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        // Add hours if there
        if (hours > 0) {
            finalTimerString = "$hours:"
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0$seconds"
        }
        else {
            secondsString = "" + seconds
        }

        // Minutes are zero-padded only when an hour part comes before them.
        finalTimerString = if (hours > 0 && minutes < 10) {finalTimerString + "0" + minutes + ":" + secondsString} else {finalTimerString + minutes + ":" + secondsString}
        return finalTimerString
    }

    private fun onProgressEvent(event: ProgressEvent) {
        if (event.isItem(audio)) {
            this.isEnabled = true;
            isServiceRunning = true;
            // The progress value is written directly to the seek bar, whose max onPlayClicked sets
            // to 100.
            findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).progress = event.progress
        } else {
            this.isEnabled = false;
            isServiceRunning = false;
        }

        // Progress events reach the listener as onSeekEvent.
        eventListener?.onSeekEvent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Disposing here stops bus events reaching a view that is off screen.
        busDisposable?.dispose()
        busDisposable = null

        this.isEnabled = false;
    }

    override fun onClick(v: View) {
        // Clicks do nothing until setPlayer has supplied audio.
        audio ?: return

        when (v.id) {
            R.id.dhAudioPlayerViewIvSkipBack -> onBackClicked()
            R.id.dhAudioPlayerViewIvPlay -> onPlayClicked()
            R.id.dhAudioPlayerViewIvSkipForward -> onForwardClicked()
        }
    }

    private fun onBackClicked() {
        // Skips are sent only while the seek bar is enabled; setAudio and a matching DurationEvent
        // turn it on.
        if (findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).isEnabled) {
            context.startService(
                DhAudioPlaybackService.backIntent(context, skipBackSeconds)
            )
        }
    }

    private fun onPlayClicked() {
        audio?.let {

            // On the first tap the spinner replaces the play button and the seek bar is reset to 0
            // out of 100. The audio is then sent to the service as a source, and a matching
            // PrepEvent later swaps the spinner back.
            if (!isServiceRunning) {
                findViewById<ProgressBar>(R.id.dhAudioPlayerViewLoading).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.dhAudioPlayerViewIvPlay).visibility = View.INVISIBLE

                findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).progress = 0
                findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).max = 100

                if (!findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).isEnabled) {
                    findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).isEnabled = true
                }

                findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).setOnSeekBarChangeListener(this)

                context.startService(
                    DhAudioPlaybackService.sourceIntent(context, it)
                )
            }
            else {
                // Once the service has reported for this audio, a tap only sends a play intent
                // without a source.
                context.startService(
                    DhAudioPlaybackService.playIntent(context)
                )
            }
        }
    }

    private fun onForwardClicked() {
        if (findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).isEnabled) {
            context.startService(
                DhAudioPlaybackService.forwardIntent(context, skipForwardSeconds)
            )
        }
    }

    /**
     * The header and title are applied before the audio, and setAudio then decides visibility from
     * the uri.
     */
    fun setPlayer(audioHeader: String?, audio: DhAudio) {
        setHeader(audioHeader)
        setTitle(audio.title)
        setAudio(audio)
    }

    fun setPlayer(audioHeader: String?, audioId: String, audioTitle: String?, audioUri: String) {
        // Builds a DhAudio from the raw values and delegates to the other overload.
        val audio = DhAudio.Builder(audioUri).id(audioId).title(audioTitle).build()
        setPlayer(audioHeader, audio)
    }

    private fun setHeader(header: String?) {
        findViewById<TextView>(R.id.dhAudioPlayerViewTvHeader).text = header
        // A null or empty header collapses its label with GONE.
        findViewById<TextView>(R.id.dhAudioPlayerViewTvHeader).visibility = if (header.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setTitle(title: String?) {
        findViewById<TextView>(R.id.dhAudioPlayerViewTvTitle).text = title
        findViewById<TextView>(R.id.dhAudioPlayerViewTvTitle).visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun setAudio(audio: DhAudio) {
        this.audio = audio
        findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).isEnabled = true

        // A blank uri hides the whole view, but the audio is still stored, so a programmatic
        // play() can still send it.
        if (audio.uri.isNotBlank()) {
            findViewById<LinearLayout>(R.id.dhAudioPlayerViewLayout).visibility = View.VISIBLE
            visibility = View.VISIBLE

            if (isAudioPlaying) {
                showPauseIcon()
            }
            else {
                showPlayIcon()
            }
        }
        else {
            visibility = View.GONE
        }
    }

    /**
     * Colours are resolved from the given context. Each parameter defaults to a library colour
     * resource.
     */
    fun setColors(context: Context, @ColorRes controlsColorRes: Int = R.color.dh_color_primary, @ColorRes progressColorRes: Int = R.color.dh_color_primary_accent, @ColorRes loadingColorRes: Int = R.color.dh_color_primary_accent) {
        val controlsColor = ContextCompat.getColor(context, controlsColorRes)
        findViewById<ImageView>(R.id.dhAudioPlayerViewIvSkipBack).setColorFilter(controlsColor)
        findViewById<ImageView>(R.id.dhAudioPlayerViewIvSkipForward).setColorFilter(controlsColor)
        findViewById<ImageView>(R.id.dhAudioPlayerViewIvPlay).setColorFilter(controlsColor)

        // The progress colour tints the seek bar's progress and thumb and also the loading
        // spinner.
        val progressTint = ContextCompat.getColorStateList(context, progressColorRes)
        findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).progressTintList = progressTint
        findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).thumbTintList = progressTint
        findViewById<ProgressBar>(R.id.dhAudioPlayerViewLoading).indeterminateTintList = progressTint

        val loadingTint = ContextCompat.getColorStateList(context, loadingColorRes)
        // The loading colour tints the buffered (secondary) progress.
        findViewById<SeekBar>(R.id.dhAudioPlayerViewSeekBarProgress).secondaryProgressTintList = loadingTint
    }

    fun setSkipBackSeconds(skipSeconds: Int) {
        skipBackSeconds = skipSeconds
    }

    fun setSkipForwardSeconds(skipSeconds: Int) {
        skipForwardSeconds = skipSeconds
    }

    /**
     * Behaves exactly like tapping play; it does nothing if no audio has been set.
     */
    fun play() {
        onPlayClicked()
    }

    /**
     * This stays true while paused, because a matching PauseEvent does not clear isServiceRunning.
     */
    fun isPlaying(): Boolean {
        return isServiceRunning
    }

    fun stopPlayer() {
        showPlayIcon()
        context.startService(
            DhAudioPlaybackService.stopIntent(context)
        )

        // Dropping the subscription means no further events are handled until the view is attached
        // to a window again.
        busDisposable?.dispose()
        busDisposable = null

        this.isEnabled = false;
    }

    private fun showPlayIcon() {
        findViewById<ImageView>(R.id.dhAudioPlayerViewIvPlay).setImageResource(R.drawable.dh_audio_player_ic_play)
    }

    private fun showPauseIcon() {
        findViewById<ImageView>(R.id.dhAudioPlayerViewIvPlay).setImageResource(R.drawable.dh_audio_player_ic_pause)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Programmatic progress updates from onProgressEvent arrive with fromUser false, so they
        // are not sent back to the service.
        if (fromUser) {
            context.startService(
                DhAudioPlaybackService.progressIntent(context, progress)
            )
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Sent when a drag begins, before any progress or seek intents.
        context.startService(
            DhAudioPlaybackService.callbackIntent(context)
        )
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The final thumb position is sent as a seek when the user lets go.
        val progress = seekBar.progress

        context.startService(
            DhAudioPlaybackService.seekIntent(context, progress)
        )
    }

    /**
     * The callbacks take no arguments and are fired for events about any item, so receivers cannot
     * tell whether the event concerned this view's audio.
     */
    interface EventListener {
        fun onBufferingEvent()
        fun onCompletionEvent()
        fun onPrepEvent()
        fun onPlayEvent()
        fun onPauseEvent()
        fun onDurationEvent()
        fun onSeekEvent()
    }
}
