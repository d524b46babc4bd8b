package com.ixlato.lib.content3.view;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ShareCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.models.DhContentPart;

import java.util.List;

/**
 * Shares content parts as plain text: the subject, then each part's share text (the HTML as
 * text, the links of the media), one paragraph each.
 */
public class DhContentPartsSharer {

    private final String subject;
    private final List<? extends DhContentPart<?>> parts;

    public DhContentPartsSharer(String subject, List<? extends DhContentPart<?>> parts) {
        this.subject = subject;
        this.parts = parts;
    }

    /** The text that is shared. */
    public String getText() {
        StringBuilder text = new StringBuilder(subject == null ? "" : subject);
        for (DhContentPart<?> part : parts) {
            String partText = part.getShareText();
            if (!DhUtils.isEmpty(partText)) {
                if (text.length() > 0) text.append("\n\n");
                text.append(partText);
            }
        }
        return text.toString();
    }

    /** Opens the share chooser; does nothing when no app can share text. */
    public void share(Activity activity) {
        Intent intent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setSubject(subject)
                .setText(getText())
                .setChooserTitle(activity.getString(R.string.content_share_intent_chooser_title))
                .createChooserIntent();
        if (DhUtils.isIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
        }
    }
}
