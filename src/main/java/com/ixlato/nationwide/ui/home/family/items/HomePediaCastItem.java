/*
 * A social row that opens URL_PEDIACAST in WebViewActivity; it declares no nested ViewHolder of
 * its own.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;

import com.ixlato.nationwide.ui.web.WebViewActivity;

public class HomePediaCastItem implements IHomeFamilyItem {

    private final String URL_PEDIACAST = "https://www.pediacast.org/";

    @Override
    public Intent getLaunchIntent(Context context) {

        return WebViewActivity.getLaunchIntentUrl(context, URL_PEDIACAST);
    }
}
