/*
 * A row that opens the conditions page at URL_HEALTH_LIB in WebViewActivity; it declares no nested
 * ViewHolder.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;

import com.ixlato.nationwide.ui.web.WebViewActivity;

public class HomeHealthLibrary implements IHomeFamilyItem {

    private static final String URL_HEALTH_LIB = "https://www.clinic.example/conditions";

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebViewActivity.getLaunchIntentUrl(context, URL_HEALTH_LIB);
    }

}
