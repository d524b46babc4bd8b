/*
 * Drives a loading indicator from WebView page loads and sends tapped links out to other
 * activities. A counter tracks pages that have started but not finished. The indicator is shown
 * while that count is positive, at most once per client, and a hide is posted half a second after
 * a load ends. Both shouldOverrideUrlLoading overloads hand URLs to launchUrlActivity, which
 * starts an ACTION_VIEW intent through the launcher, or shows a toast when no activity can handle
 * it.
 */
package com.ixlato.lib.content3.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixlato.lib.component.utils.DhUtils;

import java.lang.ref.WeakReference;

public final class DhContentWebViewClient extends WebViewClient {
    /**
     * Held weakly so this client does not keep the indicator view or the launcher alive. Each use
     * reads them through get(), which may give null.
     */
    private final WeakReference<View> loading;
    private final WeakReference<DhContentActivityLauncher> activityLauncher;
    /**
     * Milliseconds, as passed to View.postDelayed.
     */
    private static final int DELAY_HIDE = 500;
    private int loadingCount = 0;
    private boolean hasShown;

    private final Runnable delayedHide = new Runnable() {
        @Override
        public void run() {
            DhUtils.setViewVisibility(loading.get(), false);
        }
    };

    public DhContentWebViewClient(View loadingView, DhContentActivityLauncher activityLauncher) {
        this.loading = new WeakReference<>(loadingView);
        hasShown = false;
        this.activityLauncher = new WeakReference<>(activityLauncher);
    }

    private void showLoading(boolean isStart) {
        if (isStart)
            ++loadingCount;
        else
            --loadingCount;
        // hasShown latches after the first show, so later loads in the same client never bring the
        // indicator back. For example, page A starts (count 1, shown) and finishes (count 0, hide
        // posted). Page B then starts (count 1), but hasShown is true, so another hide is posted
        // instead.
        boolean load = loadingCount > 0 && !hasShown;
        if (load) {
            DhUtils.setViewVisibility(loading.get(), true);
        } else {
            // hide with a delay since other pages may still be loading
            View view = loading.get();
            // If the indicator view has been collected, no hide is posted.
            if (view != null)
                view.postDelayed(delayedHide, DELAY_HIDE);
        }
        if (load)
            hasShown = true;
    }

    /**
     * Lets the item view skip showing the indicator for new HTML parts once it has already
     * appeared.
     */
    public boolean hasShown() {
        return hasShown;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        showLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showLoading(true);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final Uri uri = request.getUrl();
        if (uri != null) {
            // Any request with a URL is taken over and reported as handled, so the WebView does
            // not navigate to it; only a request without a URL falls through to the default.
            launchUrlActivity(view.getContext(), view, uri);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // On the older callback, every URL is taken over unconditionally.
        final Uri uri = Uri.parse(url);
        launchUrlActivity(view.getContext(), view, uri);
        return true;
    }

    private void launchUrlActivity(Context context, View view, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // make sure it can start
        if (DhUtils.isIntentAvailable(context, intent)) {
            // start the activity
            DhContentActivityLauncher launcher = activityLauncher.get();
            // If the launcher has been collected, the tap starts nothing and shows no message.
            if (launcher != null)
                launcher.startContentActivity(view, intent);
        } else {
            // let the user know there is a problem
            Toast.makeText(context, R.string.content_view_intent_error, Toast.LENGTH_SHORT).show();
        }
    }
}
