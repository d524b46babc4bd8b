/*
 * A social row that opens URL_FLUTTER in WebViewActivity; unlike most rows it declares no nested
 * ViewHolder.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;

import com.ixlato.nationwide.ui.web.WebViewActivity;

public class HomeFlutterItem implements IHomeFamilyItem {
    private final String URL_FLUTTER = "https://flutter.clinic.example/";

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebViewActivity.getLaunchIntentUrl(context, URL_FLUTTER);
    }
}
