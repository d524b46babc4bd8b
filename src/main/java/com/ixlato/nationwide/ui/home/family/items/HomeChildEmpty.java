/*
 * A placeholder row, added only when the profile list comes back empty, right after the add row.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeChildEmpty implements IHomeFamilyItem {
    @Override
    public Intent getLaunchIntent(Context context) {
        // Returns null; the placeholder has no launch target.
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
