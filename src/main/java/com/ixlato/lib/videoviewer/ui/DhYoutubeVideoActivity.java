/*
 * YouTube video screen that plays a video given by id or by URL. It uses the YouTube Android
 * Player API when the YouTube app can handle playback and a developer key is given; otherwise it
 * shows an embedded iframe in a WebView. onCreate resolves the id, picks a player and sets which
 * view is visible, and a failed player initialization switches to the WebView at runtime. The
 * native player cues the video, starts it once loaded and records completion. A back press returns
 * RESULT_OK with seconds watched when the native player exists, else RESULT_CANCELED, echoing the
 * caller's Parcelable in both cases.
 */
package com.ixlato.lib.videoviewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.videoviewer.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class DhYoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {
	private static final String TAG = DhYoutubeVideoActivity.class.getSimpleName();
	/**
	 * The video id is URL-encoded and appended to this in setupWebPlayer.
	 */
	private static final String BASE_YOUTUBE_URL = "https://www.youtube.com/embed/";
	/**
	 * Same value as DhVideoActivity.EXTRA_TIME_WATCHED, so callers can read either screen's result
	 * with one key.
	 */
	private static final String EXTRA_TIME_WATCHED = "extra_time_watched";
	private static final String EXTRA_URL = "extra_url";
	private static final String EXTRA_DEV_KEY = "extra_dev_key";
	private static final String EXTRA_VIDEO_ID = "extra_video_id";

	private String videoId;
	private YouTubePlayer player;
	/**
	 * Set in onVideoEnded; makes finishWithResult report the full duration instead of the current
	 * position.
	 */
	private boolean completedVideo;
	private Parcelable onResultData;
	private WebView playerWebView;

	/**
	 * The id is extracted from this URL in onCreate via getYoutubeIdFromUrl.
	 */
	public static Intent getLaunchIntentUrl(Context context, String youtubeDevKey, String url) {
		return new Intent(context, DhYoutubeVideoActivity.class)
				.putExtra(EXTRA_DEV_KEY, youtubeDevKey)
				.putExtra(EXTRA_URL, url);
	}

	public static Intent getLaunchIntentUrl(Context context, String youtubeDevKey, String url, Parcelable onResultData) {
		return getLaunchIntentUrl(context, youtubeDevKey, url).putExtra(DhVideoActivity.EXTRA_ON_RESULT_DATA, onResultData);
	}

	public static Intent getLaunchIntent(Context context, String youtubeDevKey, String videoId) {
		return new Intent(context, DhYoutubeVideoActivity.class)
				.putExtra(EXTRA_DEV_KEY, youtubeDevKey)
				.putExtra(EXTRA_VIDEO_ID, videoId);
	}

	public static Intent getLaunchIntent(Context context, String youtubeDevKey, String videoId, Parcelable onResultData) {
		return getLaunchIntent(context, youtubeDevKey, videoId).putExtra(DhVideoActivity.EXTRA_ON_RESULT_DATA, onResultData);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dh_video_youtube_activity);
		YouTubePlayerView youTubeView = findViewById(R.id.dhVideoYoutubeActivityYouTubePlayerView);
		playerWebView = findViewById(R.id.dhVideoYoutubeActivityWebView);

		// Edge-to-edge with a transparent status bar only on Marshmallow or later.
		if (DhUtils.isMarshmallowOrGreater()) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}

		Intent intent = getIntent();
		String key = intent.getStringExtra(EXTRA_DEV_KEY);
		videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
		String url = intent.getStringExtra(EXTRA_URL);
		// A URL overrides any id extra; a URL with no recognised marker leaves videoId null.
		if (!DhUtils.isEmpty(url)) {
			videoId = getYoutubeIdFromUrl(url);
		}
		if (intent.hasExtra(DhVideoActivity.EXTRA_ON_RESULT_DATA)) {
			onResultData = intent.getParcelableExtra(DhVideoActivity.EXTRA_ON_RESULT_DATA);
		}


		// The native player is used only when the YouTube app can play videos and a non-empty
		// developer key was given.
		boolean canPlayInYoutube = YouTubeIntents.canResolvePlayVideoIntent(this) && !DhUtils.isEmpty(key);
		if (canPlayInYoutube) {
			// Initialization is asynchronous and ends in onInitializationSuccess or
			// onInitializationFailure.
			youTubeView.initialize(key, this);
		} else {
			setupWebPlayer(playerWebView, videoId);
		}

		// Exactly one of the two players is visible.
		DhUtils.setViewVisibility(youTubeView, canPlayInYoutube);
		DhUtils.setViewVisibility(playerWebView, !canPlayInYoutube);

	}

	private void setupWebPlayer(WebView webView, final String videoId) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Any navigation reported here with a non-null URL opens in an external app via
				// launchUrlActivity and is cancelled in the WebView, so the WebView stays on the
				// embed page.
				Uri url = request.getUrl();
				if (url != null) {
					DhYoutubeVideoActivity.this.launchUrlActivity(view.getContext(), url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
		});
		// The embedded player page needs JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(ContextCompat.getColor(DhYoutubeVideoActivity.this, R.color.dh_video_background));
		// Encode the id so it cannot break out of the src attribute
		String embedUrl = BASE_YOUTUBE_URL + Uri.encode(videoId);
		// padding-bottom 56.2% of the width gives the 281/500 aspect of the iframe attributes; top
		// 50% with margin-top -28.1%, half of that, centers the box vertically, since percentage
		// margins are relative to width.
		String html = "<html>\n" +
				"<body>\n" +
				"<div class=\"container\" style=\"position: absolute;\n" +
				"    left: 0; right: 0; top: 50%; margin-top: -28.1%;\n" +
				"    /* video height / video width */\n" +
				"    padding-bottom: 56.2%; height: 0;overflow: hidden;\">\n" +
				"    <div class=\"embed-responsive\">\n" +
				"        <iframe style=\"position: absolute;\n" +
				"    top: 0; left: 0; width: 100%;\n" +
				"    height: 100%;\" src=\"" + embedUrl + "\" width=\"500\" height=\"281\" frameborder=\"0\" allowfullscreen></iframe>\n" +
				"    </div></div></body></html>";
		webView.loadData(html, "text/html", "utf-8");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The WebView is paused and resumed even when the native player is the one showing.
		playerWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		playerWebView.onResume();
	}

	private void launchUrlActivity(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Checked first because startActivity throws ActivityNotFoundException when nothing can
		// handle the intent; a toast is shown instead.
		if (isIntentAvailable(context.getApplicationContext(), intent)) {
			// NEW_TASK lets the launch work even if the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, getString(R.string.dh_video_error_intent_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True when at least one activity matches with MATCH_DEFAULT_ONLY, i.e. could take an implicit
	 * intent carrying CATEGORY_DEFAULT.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
		player = youTubePlayer;
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
		// Cueing loads without playing; onLoaded then starts playback.
		player.cueVideo(videoId);
		player.setPlayerStateChangeListener(this);
		player.setShowFullscreenButton(true);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
		Timber.e(youTubeInitializationResult.toString());
		// Falls back to the WebView player and swaps visibility, as onCreate does when the native
		// player is unavailable.
		setupWebPlayer(playerWebView, videoId);
		DhUtils.setViewVisibility(findViewById(R.id.dhVideoYoutubeActivityYouTubePlayerView), false);
		DhUtils.setViewVisibility(playerWebView, true);
	}

	@Override
	public void onLoading() {

	}

	@Override
	public void onLoaded(String s) {
		player.play();
	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onVideoEnded() {
		// Leaves fullscreen at the end so the screen returns to the normal layout.
		completedVideo = true;
		player.setFullscreen(false);

	}

	@Override
	public void onError(YouTubePlayer.ErrorReason errorReason) {

	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity.
		finishWithResult();
		super.onBackPressed();
	}

	private void finishWithResult() {
		Intent result = new Intent();
		if (onResultData != null) {
			result.putExtra(DhVideoActivity.EXTRA_ON_RESULT_DATA, onResultData);
		}
		if (player != null) {
			// Milliseconds become whole seconds by integer division, e.g. a position of 95400 ms
			// reports 95.
			int timeMillis = completedVideo ? player.getDurationMillis() : player.getCurrentTimeMillis();
			int timeSeconds = timeMillis / 1000;
			result.putExtra(EXTRA_TIME_WATCHED, timeSeconds);
			setResult(RESULT_OK, result);
		} else {
			// No player means the native player never initialized (WebView path), so no time is
			// reported.
			setResult(RESULT_CANCELED, result);
		}
	}

	public static String getYoutubeIdFromUrl(String url) {
		// The lookbehind requires a marker such as watch?v=, embed/, youtu.be/ or /v/, or its
		// percent-encoded form for URLs nested inside another URL; the id is everything up to #,
		// &, ? or a newline, e.g. watch?v=abc123&t=5 gives abc123.
		String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher matcher = compiledPattern.matcher(url);

		if (matcher.find()) {
			return matcher.group();
		}
		// Null when no marker is found; only the first match is used.
		return null;
	}

}
