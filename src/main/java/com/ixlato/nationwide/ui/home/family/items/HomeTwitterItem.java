/*
 * A social row that opens the profile at URL_TWITTER in WebViewActivity, and comes first in the
 * social section. The nested ViewHolder only wraps the row view and binds no data.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.ui.web.WebViewActivity;

public class HomeTwitterItem implements IHomeFamilyItem {

    private static String URL_TWITTER = "https://www.twitter.com/exampleclinic/";

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebViewActivity.getLaunchIntentUrl(context, URL_TWITTER);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
