/*
 * Checks deep links of the scheme read from resources. A view intent resolves to the shadow
 * activity, which open() creates and runs until it finishes; the next started activity then shows
 * where the link led. Glossary links carry the item id as an extra, an unknown host starts
 * nothing, and addEvent links become a calendar insert once an activity is registered to take it.
 */
package com.ixlato.lib.applinker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.test.core.app.ApplicationProvider;

import com.ixlato.lib.nchmc.glossary.GlossaryActivity;
import com.ixlato.nationwide.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A deep link of the app's scheme, routed by the manifest to DhAppLinkerShadowActivity and resolved
 * by the app's NchLinkHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinkerTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Read from the string resource, so the links follow whatever scheme the app declares.
     */
    private final String scheme = context.getString(R.string.dh_app_linker_scheme);

    @Test
    public void aLinkOfTheAppsSchemeOpensTheHandlersScreen() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://glossary/12"));
        // Resolved against the manifest, proving the scheme routes to the shadow activity before
        // it is opened.
        assertEquals(DhAppLinkerShadowActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        DhAppLinkerShadowActivity activity = open(view);

        Intent target = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlossaryActivity.class.getName(), target.getComponent().getClassName());
        // The last path segment of glossary/12 arrives as the item id extra.
        assertEquals("12", target.getStringExtra("extra_glossary_item_id"));
    }

    @Test
    public void anUnknownLinkOpensNothingAndAnEventLinkOpensTheCalendar() {
        assertNull(shadowOf(open(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://unknown/1"))))
                .getNextStartedActivity());

        // An app that takes calendar inserts gets the event, its times turned from seconds to ms.
        Intent insert = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");
        // Robolectric's package manager resolves no activity by default, so an empty ResolveInfo
        // is registered for the calendar insert intent before the link is opened.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(insert, new android.content.pm.ResolveInfo());
        Intent event = shadowOf(open(new Intent(Intent.ACTION_VIEW,
                Uri.parse(scheme + "://addEvent?start_time=90&end_time=120&title=Clinic")))).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        // start_time=90 is in seconds and arrives as 90 × 1000 = 90_000 ms.
        assertEquals(90_000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Clinic", event.getStringExtra(CalendarContract.Events.TITLE));
    }

    private static DhAppLinkerShadowActivity open(Intent intent) {
        DhAppLinkerShadowActivity activity = Robolectric.buildActivity(DhAppLinkerShadowActivity.class, intent).create().get();
        // A finishing activity is taken as the sign that the link was handled.
        AppDriver.idleUntil("the link resolved", activity::isFinishing);
        return activity;
    }
}
