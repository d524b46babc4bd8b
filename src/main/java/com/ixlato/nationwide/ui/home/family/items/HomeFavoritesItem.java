/*
 * A row that opens the bookmarks screen through BookmarksActivity.getLaunchIntent. One shared
 * instance sits after the optional account row in every home list.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.ui.bookmarks.BookmarksActivity;

public class HomeFavoritesItem implements IHomeFamilyItem {

    @Override
    public Intent getLaunchIntent(Context context) {
        return BookmarksActivity.getLaunchIntent(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
