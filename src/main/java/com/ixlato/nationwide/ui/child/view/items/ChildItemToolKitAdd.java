/*
 * A row that opens the module picker for a child, handing the whole Child to ModulesActivity. Its
 * ViewHolder wraps the view without binding anything, and equals and hashCode defer to Child, so
 * rows built from equal Child values are equal.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.nationwide.ui.child.modules.ModulesActivity;

public class ChildItemToolKitAdd implements IChildItem {

    private Child child;

    public ChildItemToolKitAdd(Child child) {
        this.child = child;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return ModulesActivity.getLaunchIntent(context, child);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildItemToolKitAdd)) return false;

        ChildItemToolKitAdd that = (ChildItemToolKitAdd) o;

        return child.equals(that.child);
    }

    @Override
    public int hashCode() {
        return child.hashCode();
    }
}
