/*
 * A row that opens a child's timeline, taking the id and the first-last name from the Child it
 * holds. equals and hashCode defer entirely to Child, so two rows are equal exactly when their
 * Child objects are. The ViewHolder only wraps the item view.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.timeline.timeline.TimelineActivity;

public class ChildItemTimeline implements IChildItem {

    private Child child;

    public ChildItemTimeline(Child child) {
        this.child = child;
    }

    public Child getChild() {
        return child;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The id and name are read from the Child when the intent is built, not when the item is
        // constructed.
        return TimelineActivity.getLaunchIntentTimeline(context, child.getId(), child.getFirstLastName());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildItemTimeline)) return false;

        ChildItemTimeline that = (ChildItemTimeline) o;

        return child.equals(that.child);
    }

    @Override
    public int hashCode() {
        return child.hashCode();
    }
}
