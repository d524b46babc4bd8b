/*
 * A row that opens the medication search for a child. getLaunchIntent returns the search intent
 * directly once that child's preference flag is set; otherwise it wraps the intent in
 * MedsTermsActivity, which sets the flag when the user agrees.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.medicine.ui.search.MmSearchActivity;
import com.ixlato.nationwide.ui.child.view.MedsTermsActivity;
import com.ixlato.nationwide.utils.PreferenceUtils;

public class ChildItemAddMedication implements IChildItem {

    private String childId;
    private String subtitle;
    private String childName;

    public ChildItemAddMedication(String childId, String firstName, String subtitle) {
        this.childId = childId;
        this.subtitle = subtitle;
        this.childName = firstName;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        final Intent medsIntent = MmSearchActivity.getLaunchIntent(context, childId, childName, subtitle);
        // The search intent is built in both cases, because the terms screen carries it as an
        // extra and starts it after agreement.
        if (PreferenceUtils.getMedsAdded(context, childId)) {
            return medsIntent;
        } else {
            return MedsTermsActivity.getLaunchIntent(context, medsIntent, childId);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Equality and hashCode use only childId, so two add rows for the same child are equal even
     * with a different name or subtitle; childId must not be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildItemAddMedication)) return false;

        ChildItemAddMedication that = (ChildItemAddMedication) o;

        return childId.equals(that.childId);
    }

    @Override
    public int hashCode() {
        return childId.hashCode();
    }
}
