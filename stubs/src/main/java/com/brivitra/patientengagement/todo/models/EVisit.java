/*
 * Stand-in for the patient-portal SDK's EVisit (the SDK is not in the tree and no registry serves it):
 * an e-visit, by the reason given for it.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EVisit implements Parcelable {

    private final String reasonForVisit;

    public EVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reasonForVisit);
    }

    public static final Creator<EVisit> CREATOR = new Creator<EVisit>() {
        @Override
        public EVisit createFromParcel(Parcel in) {
            return new EVisit(in.readString());
        }

        @Override
        public EVisit[] newArray(int size) {
            return new EVisit[size];
        }
    };
}
