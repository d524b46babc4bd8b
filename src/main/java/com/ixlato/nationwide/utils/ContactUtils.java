/*
 * Builds the contact entries for the navigation drawer and carries out the action when one is
 * tapped. Each create method returns a DrawerLink with a localized title and one of the negative
 * ID constants, and handleContactClick later switches on that same id, so the id is what ties a
 * link to its action. Directions and call both open dialogs for one main-campus location built
 * when the class loads, email goes through a system chooser, and the survey opens in the in-app
 * web view.
 */
package com.ixlato.nationwide.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.analytics.drawer.DrawerClickEvent;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.model.DrawerLink;
import com.ixlato.nationwide.model.Model;
import com.ixlato.nationwide.ui.web.WebViewActivity;
import com.ixlato.nationwide.ui.web.WebViewFragment;

import org.greenrobot.eventbus.EventBus;

public class ContactUtils {

    /**
     * These ids are negative, and handleContactClick relies on that: it returns at once for any
     * positive id.
     */
    public static final int ID_DIRECTIONS = -10;
    public static final int ID_CALL = -11;
    public static final int ID_EMAIL = -12;
    public static final int ID_SURVEY = -13;
    public static final int ID_SETTINGS = -14;
    public static final int ID_SOCIAL = -15;

    private static final String EVENT_SURVEY = "survey";

    public static final String EMAIL_ADDR = "support@clinic.example";
    public static final String URL_SURVEY = "https://www.surveymonkey.com/s/T3VSF2G";
    /**
     * Built once when the class loads and shared by the directions and call dialogs.
     */
    private static NWLocation mMainCampus = NWLocation.buildMainCampus();

    public static DrawerLink createDrawerLinkDirections(Context context) {
        DrawerLink link = new DrawerLink();
        link.setTitle(context.getString(R.string.contact_directions));
        link.setId(ID_DIRECTIONS);
        return link;
    }

    public static DrawerLink createDrawerLinkCall(Context context) {
        DrawerLink link = new DrawerLink();
        link.setTitle(context.getString(R.string.contact_call));
        link.setId(ID_CALL);
        return link;
    }

    /**
     * Only the email and survey links carry a URL; the others hold just a title and an id.
     */
    public static DrawerLink createDrawerLinkEmail(Context context) {
        DrawerLink link = new DrawerLink();
        link.setTitle(context.getString(R.string.contact_email));
        link.setUrl(EMAIL_ADDR);
        link.setId(ID_EMAIL);
        return link;
    }

    public static DrawerLink createDrawerLinkSurvey(Context context) {
        DrawerLink link = new DrawerLink();
        link.setTitle(context.getString(R.string.contact_survey));
        link.setUrl(URL_SURVEY);
        link.setId(ID_SURVEY);
        return link;
    }

    public static DrawerLink createDrawerLinkSettings(Context context) {
        DrawerLink link = new DrawerLink();
        link.setTitle(context.getString(R.string.settings));
        link.setId(ID_SETTINGS);
        return link;
    }
    public static DrawerLink createDrawerLinkSocial(Context context) {
        DrawerLink link = new DrawerLink();
        link.setTitle(context.getString(R.string.dashboard_social_media));
        link.setId(ID_SOCIAL);
        return link;
    }

    /**
     * The settings and social ids, like zero, match no case below, so nothing happens for them
     * here. Only the email branch leaves an intent to start at the end; the other branches act
     * directly.
     */
    public static void handleContactClick(int id, FragmentActivity context) {
        if (id > 0) return;
        Intent intent = null;
        switch (id) {
            case ID_DIRECTIONS:
                Model.showDirectionsDialog(context, mMainCampus, null, Model.TYPE_LOCATION);
                break;
            case ID_CALL:
                Model.showContactDialog(context, mMainCampus, Model.TYPE_LOCATION);
                break;
            case ID_EMAIL:
                // A chooser over the message/rfc822 type lists mail apps, with the support address
                // filled in as the recipient.
                intent = ShareCompat.IntentBuilder.from(context)
                        .setType("message/rfc822")
                        .addEmailTo(EMAIL_ADDR)
                        .createChooserIntent();

                // With no app to handle it, startActivity would throw, so the user sees a toast
                // and the intent is cleared to skip the launch at the end.
                if (!DhUtils.isIntentAvailable(context, intent)) {
                    Toast.makeText(context, R.string.error_intent_app, Toast.LENGTH_SHORT).show();
                    intent = null;
                }
                break;
            case ID_SURVEY:
                // The survey event is recorded before the page opens, and the drawer is closed
                // through EventBus after the web view is launched.
                DhTrackerSingleton.INSTANCE.sendEvent(
                        new DhTrackerEventCompat(EVENT_SURVEY, null, null));
                context.startActivity(WebViewActivity.getLaunchIntent(
                        context, WebViewFragment.Type.URL, true,
                        URL_SURVEY));
                EventBus.getDefault().post(new DrawerClickEvent(DrawerClickEvent.EVENT_CLOSE_DRAWER));
                break;
        }

        if (intent != null) context.startActivity(intent);
    }
}
