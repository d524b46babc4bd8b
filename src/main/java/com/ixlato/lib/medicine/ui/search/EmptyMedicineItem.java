/*
 * Placeholder row that stands for "this profile has no medicines" and carries no data. Every
 * getter returns null, false or zero, and every setter ignores its argument. The interactor adds
 * one when a profile's medication list is empty. The fragment recognises it by type, so clicks on
 * it are ignored and export stays off. Parceling writes nothing and reading builds a fresh empty
 * instance, so it survives saved state only as a marker.
 */
package com.ixlato.lib.medicine.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.medicine.models.IDosageItem;
import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.IPill;

import java.io.File;
import java.util.List;

/**
 * Implements both IDrug and IMedicine so it can sit in the medicine list and also pass through the
 * adapter, which takes IDrug items.
 */
public class EmptyMedicineItem implements IDrug, IMedicine {

    public static EmptyMedicineItem newInstance() {
        return new EmptyMedicineItem();
    }

    public EmptyMedicineItem() {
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
    public void setName(String name) {
    }

    @Override
    public boolean isAdded() {
        // Returning false here does not matter for clicks, because onItemClick stops on this type
        // before it checks isAdded.
        return false;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public boolean isRefillOn() {
        return false;
    }

    @Override
    public long getRefillStartTimeMillis() {
        return 0;
    }

    @Override
    public long getRefillStartTimeSec() {
        return 0;
    }

    @Override
    public void setRefillStartTimeMillis(long startTimeMillis) {

    }

    @Override
    public void setRefillStartTimeSec(long refillStartTime) {

    }

    @Override
    public void setRefillReminder(boolean refillReminder) {

    }

    @Override
    public String getRefillInterval() {
        return null;
    }

    @Override
    public void setRefillInterval(String refillInterval) {

    }

    @Override
    public List<IDosageItem> getDosages() {
        // Callers get null rather than an empty list, so any code that walks the dosages of a list
        // item must check for null.
        return null;
    }

    @Override
    public void setDosages(List<IDosageItem> dosages) {

    }

    @Override
    public String getPurpose() {
        return null;
    }

    @Override
    public void setPurpose(String purpose) {

    }

    @Override
    public String getNotes() {
        return null;
    }

    @Override
    public void setNotes(String notes) {

    }

    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public void setImage(String url) {

    }

    @Override
    public boolean hasImage() {
        return false;
    }

    @Override
    public File getImageFile() {
        return null;
    }

    @Override
    public void setImageFile(File imageFile) {

    }

    @Override
    public IPill getPill() {
        return null;
    }

    @Override
    public void setPill(IPill pill) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so the Parcel constructor below must read nothing for the two sides to
     * stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected EmptyMedicineItem(Parcel in) {
    }

    /**
     * Needed so the presenter's saved medicine list can be restored with getParcelableArrayList
     * when it holds this marker.
     */
    public static final Parcelable.Creator<EmptyMedicineItem> CREATOR = new Parcelable.Creator<EmptyMedicineItem>() {
        @Override
        public EmptyMedicineItem createFromParcel(Parcel source) {
            return new EmptyMedicineItem(source);
        }

        @Override
        public EmptyMedicineItem[] newArray(int size) {
            return new EmptyMedicineItem[size];
        }
    };
}
