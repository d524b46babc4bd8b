/*
 * A row that opens a blog page inside the app's web view by passing the fixed URL_BLOG to
 * WebViewActivity.getLaunchIntentUrl. The nested ViewHolder only holds the row view and binds
 * nothing.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.ui.web.WebViewActivity;

public class HomeBlogItem implements IHomeFamilyItem {

    private static final String URL_BLOG = "https://www.clinic.example/family-resources-education/blog";

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebViewActivity.getLaunchIntentUrl(context, URL_BLOG);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
