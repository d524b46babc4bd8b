package com.ixlato.lib.webview;

import android.webkit.WebView;

import com.ixlato.nationwide.api.AppApiProviderImpl;
import com.ixlato.nationwide.providers.NationwideWebViewProvider;
import com.ixlato.nationwide.utils.PreferenceUtils;
import com.ixlato.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page in DhWebViewActivity with the app's provider (NationwideWebViewProvider, as
 * NationwideApplication sets it). Until NationwideApplication compiles, P1bTestApp starts the
 * foundation Koin modules that DhBaseActivity needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = P1bTestApp.class)
public class WebViewTest {

    private String baseUrl;

    @Before
    public void setUp() {
        baseUrl = StubServer.startForApp().baseUrl();
        PreferenceUtils.setGUID(RuntimeEnvironment.getApplication(), "guid-9");
        DhWebViewSingleton.INSTANCE.init(new NationwideWebViewProvider(RuntimeEnvironment.getApplication(),
                new AppApiProviderImpl(baseUrl)));
    }

    @Test
    public void anAppPageLoadsWithTheProvidersHeaders() {
        WebView webView = open(baseUrl + "content/sick-day");

        assertEquals(baseUrl + "content/sick-day", shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals("guid-9", headers.get("Authorization"));
    }

    @Test
    public void anOutsidePageLoadsWithoutThem() {
        WebView webView = open("https://www.example.org/visitors");

        assertEquals("https://www.example.org/visitors", shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertTrue(headers == null || headers.isEmpty());
    }

    private WebView open(String url) {
        DhWebViewActivity activity = Robolectric.buildActivity(DhWebViewActivity.class,
                DhWebViewActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), url, "Visitors", null))
                .setup().get();
        return activity.findViewById(R.id.dhWebviewViewWebView);
    }
}
