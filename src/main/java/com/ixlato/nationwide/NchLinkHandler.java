/*
 * Turns deep-link URIs into intents for content screens: the URI authority picks the screen and
 * the first path segment is the item id. getIntentForUri builds the intent and wraps it in a
 * Single. getAppLinkerItem maps that intent to an AppLinkerItem carrying the back stack from
 * getBackStackForUri, which is always empty. Unknown authorities, and missing ids where one is
 * required, yield NONE.
 */
package com.ixlato.nationwide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixlato.api.content.flow.ContentParams;
import com.ixlato.api.content.flow.api.responses.DhContentImpl;
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesActivity;
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity;
import com.ixlato.api.content.flow.ui.sickday.DhContentSickDayActivity;
import com.ixlato.lib.applinker.AppLinkerItem;
import com.ixlato.lib.applinker.DhAppLinkerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.glossary.GlossaryActivity;
import com.ixlato.lib.nchmc.glossary.ui.GlossaryParams;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Arrays;
import java.util.List;

public class NchLinkHandler implements DhAppLinkerSingleton.LinkHandler {

    private static final String CONTENT = "content";
    private static final String CATEGORY = "category";
    private static final String GLOSSARY = "glossary";
    private static final String SICKDAY = "sickday";

    private Context context;

    public NchLinkHandler(Context context) {
        // Only the application context is kept, so the handler may outlive any activity without
        // holding it.
        this.context = context.getApplicationContext();
    }

    @Override
    public Single<Intent> getIntentForUri(Uri uri) {

        String authority = uri.getAuthority();

        // NONE stays the result when no branch builds an intent, for example a content URI with no
        // path.
        Intent intent = NONE;

        // For example, a URI with authority content and path /42/more gives id 42 and opens the
        // content detail screen for it; the params carry empty strings and the type comes from
        // DhContentImpl.
        if (DhUtils.equals(CONTENT, authority)) {

            String id = getId(uri);

            if (!DhUtils.isEmpty(id)) {
                ContentParams params = new ContentParams("", "");

                intent = DhContentDetailActivity.getLaunchIntent(context, params, id, "", DhContentImpl.getStaticType(context));
            }
        } else if (DhUtils.equals(CATEGORY, authority)) {

            String id = getId(uri);

            if (!DhUtils.isEmpty(id)) {

                ContentParams params = new ContentParams("", "");

                intent = DhContentCategoriesActivity.getLaunchIntent(context, params, id, "", DhContentImpl.getStaticType(context));
            }
        } else if (DhUtils.equals(GLOSSARY, authority)) {

            String id = getId(uri);

            if (!DhUtils.isEmpty(id)) {

                GlossaryParams params = new GlossaryParams("", "");

                intent = GlossaryActivity.getLaunchIntentDetail(context, params, id, "");
            } else {

                // Glossary is the one authority that works without an id, opening the full
                // glossary list instead of a single entry.
                GlossaryParams params = new GlossaryParams("", "");

                intent = GlossaryActivity.getLaunchIntentList(context, params);
            }
        } else if (DhUtils.equals(SICKDAY, authority)) {

            String id = getId(uri);

            if (!DhUtils.isEmpty(id)) {
                ContentParams params = new ContentParams("", "");

                intent = DhContentSickDayActivity.getLaunchIntent(context, params, id, "");
            }
        }

        return Single.just(intent);
    }

    /**
     * get the {@link com.ixlato.lib.applinker.AppLinkerItem} for this uri
     */

    @Override
    public Single<AppLinkerItem> getAppLinkerItem(final Uri uri) {

        return getIntentForUri(uri).map(new Function<Intent, AppLinkerItem>() {

            @Override
            public AppLinkerItem apply(Intent intent) {

                // getBackStackForUri returns an empty array here, so the item's back stack list is
                // empty.
                List<Intent> intents = Arrays.asList(getBackStackForUri(uri, intent));

                return new AppLinkerItem(intent, intents);
            }
        });
    }

    private String getId(Uri uri) {

        List<String> pathSegments = uri.getPathSegments();

        String id = null;

        // Only the first path segment is used and later segments are ignored; a URI with no path
        // segments gives null.
        if (!DhUtils.isEmpty(pathSegments)) {
            id = pathSegments.get(0);
        }

        return id;
    }

    @Override
    public Intent[] getBackStackForUri(Uri uri, Intent upIntent) {
        // no back stack
        return new Intent[]{};
    }
}
