/*
 * Marker row for "add a drug by hand" that has no id or name, is never added, and parcels to
 * nothing. The interactor appends one at the end of every drug search result. The fragment detects
 * it by type and starts manual adding with the text typed in the search box.
 */
package com.ixlato.lib.medicine.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.medicine.models.IDrug;

public class ManualAddingDrugItem implements IDrug {

    public static ManualAddingDrugItem newInstance() {
        return new ManualAddingDrugItem();
    }

    public ManualAddingDrugItem() {
    }

    @Override
    public String getDrugId() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isAdded() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No fields exist, so nothing is written and the Parcel constructor below reads nothing back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected ManualAddingDrugItem(Parcel in) {
    }

    /**
     * Lets the presenter restore saved search results that end with this marker.
     */
    public static final Parcelable.Creator<ManualAddingDrugItem> CREATOR = new Parcelable.Creator<ManualAddingDrugItem>() {
        @Override
        public ManualAddingDrugItem createFromParcel(Parcel source) {
            return new ManualAddingDrugItem(source);
        }

        @Override
        public ManualAddingDrugItem[] newArray(int size) {
            return new ManualAddingDrugItem[size];
        }
    };
}
