/*
 * A row for one medicine of a child, opening its detail screen with the child id and the
 * medicine's id and name. Unlike the other items, equals compares exact classes, so an instance of
 * a subclass is never equal to a ChildItemMedication.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.ui.detail.MmDetailActivity;

public class ChildItemMedication implements IChildItem {

    private IMedicine medication;
    private String childId;

    public ChildItemMedication(String childId, IMedicine medication) {
        this.medication = medication;
        this.childId = childId;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return MmDetailActivity.getLaunchIntent(context, childId, medication.getId(), medication.getName());
    }

    public IMedicine getMedication() {
        return medication;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChildItemMedication that = (ChildItemMedication) o;

        // Two items are equal only when both the medicine and the child match; both fields must be
        // non-null for equals and hashCode.
        if (!medication.equals(that.medication)) return false;
        return childId.equals(that.childId);
    }

    @Override
    public int hashCode() {
        int result = medication.hashCode();
        result = 31 * result + childId.hashCode();
        return result;
    }
}
