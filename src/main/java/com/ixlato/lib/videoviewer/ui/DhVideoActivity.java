/*
 * Full-screen ExoPlayer screen that plays a local or remote video URI, optionally with request
 * headers and Google Cast, and reports how much was watched back to the caller. Every static
 * getLaunchIntent overload ends in the three-argument String version, then adds headers and a
 * Parcelable passthrough as extras. onCreate reads those extras and decides whether casting stays
 * on. It then gives the views, URI, headers and cast context to DhExoPlayerVideoManager, and each
 * later lifecycle callback is forwarded to that manager. A back press while not casting finishes
 * with RESULT_OK and the time watched, and a player error finishes with RESULT_CANCELED and the
 * message; both echo the caller's Parcelable.
 */
package com.ixlato.lib.videoviewer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlato.lib.cast.CastSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.videoviewer.R;
import com.ixlato.lib.videoviewer.exoplayer.DhExoPlayerVideoManager;
import com.ixlato.lib.videoviewer.listeners.DhExoPlayerListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import timber.log.Timber;

public class DhVideoActivity extends AppCompatActivity implements DhExoPlayerListener {
	/**
	 * Public keys shared with callers; DhYoutubeVideoActivity reuses EXTRA_ON_RESULT_DATA for its
	 * own results.
	 */
	public static final String EXTRA_ON_RESULT_DATA = "extra_on_result_data";
	public static final String EXTRA_TIME_WATCHED = "extra_time_watched";
	public static final String EXTRA_EXOPLAYER_ERROR = "extra_exoplayer_error";
	public static final String EXTRA_CAST_BOOLEAN = "extra_cast_boolean";

	private static final String TAG = DhVideoActivity.class.getSimpleName();
	/**
	 * Written only by the getLaunchIntent overloads and read back in onCreate.
	 */
	private static final String EXTRA_URI = "extra_uri";
	private static final String EXTRA_HEADERS = "extra_headers";
	private DhExoPlayerVideoManager videoManager;
	private ProgressBar loadingView;
	private Uri videoUri;
	/**
	 * Stays null when the URI cannot be turned into a java.net.URL; it is passed to the video
	 * manager either way.
	 */
	private URL videoUrl;
	private PlayerView localPlayerView;
	private CastContext castContext;
	private PlayerControlView castControlView;
	private HashMap<String, String> headers;
	/**
	 * Gates onLoadingChange: set by onStart and onResume, cleared by onPause and onStop, so
	 * loading callbacks are ignored while the screen is in the background.
	 */
	private boolean isResumed;
	private boolean isCastEnabled;
	private DefaultTimeBar timeBar;
	private Parcelable onResultData;

	/**
	 * Only an existing regular file is accepted, so a directory or a missing path throws; file
	 * launches always have casting off and carry no headers.
	 */
	public static Intent getLaunchIntent(Context context, File file) {
		if (!file.isFile()) {
			throw new RuntimeException("Error reading video file in DhVideoActivity");
		}

		Uri uri = Uri.fromFile(file);
		return getLaunchIntent(context, uri.toString(), false);
	}

	/**
	 * @param onResultData - optional data to return with result
	 */
	public static Intent getLaunchIntent(Context context, File file, Parcelable onResultData) {
		return getLaunchIntent(context, file)
				.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
	}

	public static Intent getLaunchIntent(Context context, String videoUri, Parcelable onResultData, boolean isCastEnabled) {
		return getLaunchIntent(context, videoUri, isCastEnabled)
				.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
	}

	/**
	 * Headers travel as a Serializable HashMap and are cast back to the same type in onCreate.
	 */
	public static Intent getLaunchIntent(Context context, String videoUri, HashMap<String, String> headers, boolean isCastEnabled) {
		return getLaunchIntent(context, videoUri, isCastEnabled)
				.putExtra(EXTRA_HEADERS, headers);
	}

	public static Intent getLaunchIntent(Context context, String videoUri, HashMap<String, String> headers, Parcelable onResultData, boolean isCastEnabled) {
		return getLaunchIntent(context, videoUri, headers, isCastEnabled)
				.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
	}

	public static Intent getLaunchIntent(Context context, Uri videoUri, Parcelable onResultData, boolean isCastEnabled) {
		return getLaunchIntent(context, videoUri.toString(), isCastEnabled)
				.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
	}

	public static Intent getLaunchIntent(Context context, Uri videoUri, HashMap<String, String> headers, boolean isCastEnabled) {
		return getLaunchIntent(context, videoUri.toString(), isCastEnabled)
				.putExtra(EXTRA_HEADERS, headers);
	}

	public static Intent getLaunchIntent(Context context, Uri videoUri, HashMap<String, String> headers, Parcelable onResultData, boolean isCastEnabled) {
		return getLaunchIntent(context, videoUri.toString(), headers, isCastEnabled)
				.putExtra(EXTRA_ON_RESULT_DATA, onResultData);

	}
	/**
	 * Base builder that every other overload goes through; the URI is stored as a String and
	 * re-parsed with Uri.parse in onCreate.
	 */
	public static Intent getLaunchIntent(Context context, String videoUri, boolean isCastEnabled) {
		return new Intent(context, DhVideoActivity.class)
				.putExtra(EXTRA_URI, videoUri)
				.putExtra(DhVideoActivity.EXTRA_CAST_BOOLEAN, isCastEnabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casting needs both the caller's request and the global switch; any exception while
		// obtaining the shared CastContext turns casting off instead of failing the screen.
		boolean openCast = getIntent().getBooleanExtra(EXTRA_CAST_BOOLEAN, false);
		isCastEnabled = openCast && CastSingleton.INSTANCE.isCastingEnabledGlobally();
		if (isCastEnabled) {
			try {
				castContext = CastContext.getSharedInstance(this);
			} catch (Exception e) {
				Timber.e(e, "Error Setting up google cast in video player");
				isCastEnabled = false;
				castContext = null;
			}
		}
		setContentView(R.layout.dh_video_activity_video);

		// Get views
		loadingView = findViewById(R.id.dhVideoActivityVideoLoading);
		localPlayerView = findViewById(R.id.dhVideoActivityVideoPlayerView);
		localPlayerView.requestFocus();
		castControlView = findViewById(R.id.dhVideoActivityVideoPlayerControlViewCast);
		// exo_progress is the id ExoPlayer's control layouts give their time bar.
		timeBar = findViewById(R.id.exo_progress);


		Toolbar videoActivityToolbar = findViewById(R.id.dhVideoActivityVideoToolbarCast);
		// The toolbar becomes the action bar so the Cast menu from onCreateOptionsMenu appears on
		// it and showActionBar can hide it.
		setSupportActionBar(videoActivityToolbar);


		setTitle(null);
		getWindow().setStatusBarColor(Color.BLACK);

		// Get data
		Intent intent = getIntent();
		// EXTRA_URI must be present; every getLaunchIntent overload sets it.
		videoUri = Uri.parse(intent.getStringExtra(EXTRA_URI));
		// Headers are null when the caller gave none.
		headers = intent.hasExtra(EXTRA_HEADERS) ? ((HashMap<String, String>) intent.getSerializableExtra(EXTRA_HEADERS)) : null;
		if (intent.hasExtra(EXTRA_ON_RESULT_DATA)) {
			onResultData = intent.getParcelableExtra(EXTRA_ON_RESULT_DATA);
		}
		try {
			// The cast receiver loads the video from this java.net.URL. A scheme with no URL
			// handler, such as content:, throws MalformedURLException, which is an IOException;
			// such a video plays locally only, with casting off as when cast setup fails above.
			videoUrl = new URL(videoUri.toString());
		} catch (IOException e) {
			isCastEnabled = false;
			castContext = null;
		}
		// A null castContext here means the manager gets no cast session to work with.
		videoManager = DhExoPlayerVideoManager.createVideoManager(localPlayerView, castControlView, videoUri, this, headers, castContext, timeBar, videoUrl);

		// Starts immersive; the listener below brings immersive back whenever the navigation bar
		// reappears.
		hideSystemUI();
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Re-hide the system bars a while after the navigation bar shows up again
				boolean hideSystemUiRequested = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
				if (hideSystemUiRequested) {
					// showSystemUI also clears HIDE_NAVIGATION, so a tap that reveals the bars
					// fires this listener and the bars hide again after 5000 ms; each such change
					// posts its own delayed hide.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideSystemUI();
						}
					}, 5000);
				}
			}
		});

		// Clickable so the view keeps receiving the touch stream the gesture detector needs.
		localPlayerView.setClickable(true);
		// initialize GestureDetection for tap detection
		final GestureDetector clickDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				// Same flag test as the visibility listener: HIDE_NAVIGATION clear means the bars
				// are showing, so each tap flips between the two modes.
				boolean systemIsShowing = (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
				if (systemIsShowing) {
					hideSystemUI();
				} else {
					showSystemUI();
				}

				return true;
			}
		});

		localPlayerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches the detector does not consume fall through to PlayerView's own touch
				// handling.
				return clickDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The Cast route button is added only when casting survived the checks in onCreate.
		if (isCastEnabled) {
			getMenuInflater().inflate(R.menu.dh_video_cast_menu, menu);
			CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.dhVideoCastMenuItemRoute);
		}
		return true;
	}

	@Override protected void onStop() {
		super.onStop();
		isResumed = false;
		videoManager.onStop();
	}

	@Override protected void onPause() {
		super.onPause();
		isResumed = false;
		videoManager.onPause();
	}

	@Override public void onStart() {
		super.onStart();
		isResumed = true;
		videoManager.onStart();
	}

	@Override public void onResume() {
		super.onResume();
		isResumed = true;
		videoManager.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoManager.release();
		castContext = null;
	}

	@Override public void onBackPressed() {
		// While casting, no result is set here, so super.onBackPressed finishes with the default
		// RESULT_CANCELED and no data.
		if (!videoManager.currentlyCasting()) {
			finishWithResultOk();
		}
		super.onBackPressed();
	}

	private void finishWithResultOk() {
		Intent result = new Intent();
		// The time watched comes from the manager; the caller reads it under EXTRA_TIME_WATCHED.
		result.putExtra(EXTRA_TIME_WATCHED, videoManager.getTimeWatched());
		if (onResultData != null) {
			result.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onError(String errorMessage) {
		Intent result = new Intent();
		result.putExtra(EXTRA_EXOPLAYER_ERROR, errorMessage);
		if (onResultData != null) {
			result.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
		}
		// Cancelled, so callers can tell a failed playback from a normal exit by result code and
		// read the message from EXTRA_EXOPLAYER_ERROR.
		setResult(RESULT_CANCELED, result);
		finish();
	}

	@Override
	public void onLoadingChange(boolean isLoading) {
		// Ignored unless the screen is started or resumed.
		if (!isResumed) return;
		// Outside buffering the spinner follows isLoading directly; during buffering a true is
		// ignored and only a false can hide it, e.g. state BUFFERING with isLoading true leaves
		// the spinner as it was.
		if (videoManager.getVideoPlaybackState() != Player.STATE_BUFFERING) {
			DhUtils.setViewVisibility(loadingView, isLoading);
		} else if (!isLoading){
			DhUtils.setViewVisibility(loadingView, false);
		}
	}

	private void hideSystemUI() {
		// Enables regular immersive mode.
		// For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
		// Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   // hide nav bar
						| View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_FULLSCREEN        // hide status bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// The action bar is hidden together with the system bars.
		showActionBar(false);
	}

	private void showSystemUI() {
		// The LAYOUT_* flags are kept and only the hide flags dropped, so content keeps its
		// full-screen layout and does not jump when the bars reappear.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		);
		showActionBar(true);
	}

	private void showActionBar(boolean show) {
		ActionBar actionBar = getSupportActionBar();
		// No action bar means nothing to toggle.
		if (actionBar != null) {
			if (show) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
	}
}
