/*
 * Builds an HTML share message for a content item and opens the system share chooser. The short
 * overload adds a footer that names the app and a localized chooser title. It then delegates to
 * the full overload, which joins the title, the body with its media links and the footer.
 */
package com.ixlato.api.content.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ShareCompat;

import com.ixlato.api.content.flow.model.DhContent;
import com.ixlato.api.content.flow.model.DhContentMedia;
import com.ixlato.lib.component.utils.DhUtils;

import java.util.ArrayList;

public class DhContentUtils {

    public static void shareContent(Activity activity, DhContent content) {

        String subject = content.getTitle();

        // The footer starts with spacer breaks to set it apart from the body; the app name is
        // filled into a string resource.
        String footer = "<br> </br> <br> </br>";
        footer += activity.getString(R.string.content_share_footer, getApplicationName(activity)) + "</br>";

        String chooserTitle = activity.getString(R.string.content_share_intent_chooser_title);

        shareContent(activity, content, subject, footer, chooserTitle);
    }

    public static void shareContent(Activity activity, DhContent content, String subject, String footer,
                                    String chooserTitle) {

        String body = content.getContent();

        // Media links are appended only when the item has body text, each non-empty URL after two
        // breaks.
        if (!DhUtils.isEmpty(body)) {

            ArrayList<DhContentMedia> media = content.getMedia();
            if (media != null) {
                int mediaCount = media.size();
                for (int i = 0; i < mediaCount; i++) {
                    DhContentMedia mediaItem = media.get(i);
                    String mediaLink = mediaItem.getUrl();
                    if (!DhUtils.isEmpty(mediaLink)) {
                        body += ("<br/><br/>" + mediaLink);
                    }
                }
            }
        }

        // The title heads the HTML text whatever subject the caller passed in.
        String title = content.getTitle() + "<br> </br> <br> </br>";
        String htmlText = title + body + footer;

        Intent intent = ShareCompat.IntentBuilder.from(activity).setType("text/html").setHtmlText(htmlText)
                .setSubject(subject).setChooserTitle(chooserTitle)
                .createChooserIntent();

        // The chooser starts only when some activity can handle it; otherwise the call does
        // nothing.
        if (DhUtils.isIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    private static String getApplicationName(Context context) {
        // labelRes is 0 when the application label is declared as a literal string, which is
        // then held in nonLocalizedLabel.
        int stringId = context.getApplicationInfo().labelRes;

        return stringId == 0 ? String.valueOf(context.getApplicationInfo().nonLocalizedLabel)
                : context.getString(stringId);
    }
}
