/*
 * A row that opens the growth screen for a child, passing the child id and the birthday value to
 * ChildGrowthActivity. Its ViewHolder only wraps the item view.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.nchmc.tools.ui.child.growth.ChildGrowthActivity;

public class ChildItemGrowth implements IChildItem {

    private String childId;
    private long childBirthday;

    public ChildItemGrowth(String childId, long childBirthday) {
        this.childId = childId;
        this.childBirthday = childBirthday;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return ChildGrowthActivity.getLaunchIntent(context, childId, childBirthday);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The birthday is left out of both equals and hashCode, so rows that differ only in birthday
     * are equal; childId must not be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildItemGrowth)) return false;

        ChildItemGrowth that = (ChildItemGrowth) o;

        return childId.equals(that.childId);
    }

    @Override
    public int hashCode() {
        return childId.hashCode();
    }
}
