/*
 * A marker row for adding a child; the interactor places one shared instance first in the child
 * section whether or not children exist.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeChildAdd implements IHomeFamilyItem {
    @Override
    public Intent getLaunchIntent(Context context) {
        // Returns null, so this row gives no launch target through this method.
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
