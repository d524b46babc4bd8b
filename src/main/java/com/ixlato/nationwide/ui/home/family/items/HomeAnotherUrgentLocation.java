/*
 * A urgent-care row whose tap target comes from UrgentCareActivity.getLaunchIntent; the nested
 * ViewHolder only wraps the row view and binds no data.
 */
package com.ixlato.nationwide.ui.home.family.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.ui.locations.urgent.UrgentCareActivity;

public class HomeAnotherUrgentLocation implements IHomeFamilyItem {

    @Override
    public Intent getLaunchIntent(Context context) {
        return UrgentCareActivity.getLaunchIntent(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
