/*
 * A social row that opens the page at URL_FACEBOOK in the app's WebViewActivity; the nested
 * ViewHolder holds the row view without binding data.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.ui.web.WebViewActivity;

public class HomeFacebookItem implements IHomeFamilyItem {

    /**
     * Public, unlike most of the other items' URL constants, so it can be read from outside this
     * class.
     */
    public static final String URL_FACEBOOK = "https://m.facebook.com/ExampleClinic";

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebViewActivity.getLaunchIntentUrl(context, URL_FACEBOOK);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
