package com.ixlato.lib.applinker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixlato.lib.imageviewer.DhImageViewerActivity;
import com.ixlato.lib.webview.DhWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.Single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A deep link of the app's scheme (R.string.dh_app_linker_scheme) opened through
 * DhAppLinkerShadowActivity. Until NationwideApplication and its NchLinkHandler compile, a plain
 * Application and a small handler (inbox links open a screen over a back stack) stand in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLinkerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final DhAppLinkerSingleton.LinkHandler handler = new DhAppLinkerSingleton.LinkHandler() {
        @Override public Single<AppLinkerItem> getAppLinkerItem(Uri uri) {
            return Single.error(new UnsupportedOperationException());
        }

        @Override public Single<Intent> getIntentForUri(Uri uri) {
            return Single.just("inbox".equals(uri.getAuthority())
                    ? new Intent(context, DhWebViewActivity.class).putExtra("id", uri.getLastPathSegment())
                    : NONE);
        }

        @Override public Intent[] getBackStackForUri(Uri uri, Intent intent) {
            return new Intent[] {new Intent(context, DhImageViewerActivity.class)};
        }
    };

    @Test
    public void aLinkOfTheAppsSchemeOpensTheHandlersScreenOverItsBackStack() throws Exception {
        DhAppLinkerSingleton.init(context, new DhAppLinkerSingleton.Builder().linkHandler(handler));
        Uri link = Uri.parse(context.getString(R.string.dh_app_linker_scheme) + "://inbox/5");
        // The manifest routes the app's scheme to the shadow activity.
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        assertEquals(DhAppLinkerShadowActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        DhAppLinkerShadowActivity activity = open(view);

        Intent target = shadowOf(activity).getNextStartedActivity();
        assertEquals(DhWebViewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("5", target.getStringExtra("id"));
        assertEquals(DhImageViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkTheHandlerDoesNotKnowOpensNothing() throws Exception {
        DhAppLinkerSingleton.init(context, new DhAppLinkerSingleton.Builder().linkHandler(handler));
        DhAppLinkerShadowActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.dh_app_linker_scheme) + "://unknown/1")));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private DhAppLinkerShadowActivity open(Intent intent) throws InterruptedException {
        DhAppLinkerShadowActivity activity = Robolectric.buildActivity(DhAppLinkerShadowActivity.class, intent).create().get();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }
}
