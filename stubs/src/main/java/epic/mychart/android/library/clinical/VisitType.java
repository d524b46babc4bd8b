/*
 * Stand-in for the patient-portal SDK's VisitType (the SDK is not in the tree and no registry serves it):
 * a kind of visit a provider can be scheduled for.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;

import epic.mychart.android.library.customobjects.Category;

public class VisitType extends Category {

    public VisitType() {
    }

    private VisitType(Parcel in) {
        super(in);
    }

    public static final Creator<VisitType> CREATOR = new Creator<VisitType>() {
        @Override
        public VisitType createFromParcel(Parcel in) {
            return new VisitType(in);
        }

        @Override
        public VisitType[] newArray(int size) {
            return new VisitType[size];
        }
    };
}
