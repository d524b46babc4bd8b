/*
 * Opens DhWebViewActivity twice and checks the extra HTTP headers its WebView sent with each load.
 * A page under the server's base URL carries the device GUID from the preferences as the
 * Authorization header; an outside page carries no headers.
 */
package com.ixlato.lib.webview;

import android.content.Context;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.ixlato.nationwide.AppDriver;
import com.ixlato.nationwide.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page in DhWebViewActivity with the provider NationwideApplication sets
 * (NationwideWebViewProvider): the app's own host gets its headers, other hosts don't.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private final Context app = ApplicationProvider.getApplicationContext();

    @Test
    public void anAppPageLoadsWithTheProvidersHeadersAndAnOutsidePageWithoutThem() {
        PreferenceUtils.setGUID(app, "guid-9");
        String page = AppDriver.server().baseUrl() + "content/sick-day";

        WebView webView = open(page);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals("guid-9", shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));

        webView = open("https://www.example.org/visitors");
        assertEquals("https://www.example.org/visitors", shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        // A missing header map and an empty one both count as no headers, since the load may pass
        // no map at all.
        assertTrue(headers == null || headers.isEmpty());
    }

    /**
     * Each call launches a fresh activity, so the second check reads a new WebView's record of its
     * own load.
     */
    private WebView open(String url) {
        return AppDriver.launch(DhWebViewActivity.class, DhWebViewActivity.getLaunchIntent(app, url, "Visitors", null))
                .findViewById(R.id.dhWebviewViewWebView);
    }
}
