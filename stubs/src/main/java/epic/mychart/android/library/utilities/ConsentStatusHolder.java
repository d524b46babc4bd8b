/*
 * Stand-in for the patient-portal SDK's ConsentStatusHolder (the SDK is not in the tree and no registry serves it):
 * consent to load linked organizations' records; the stand-in portal links none.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI.CommunityUpdateContext;

import epic.mychart.android.library.api.general.FeatureActivity;

public final class ConsentStatusHolder {

    /** The user's answer to sharing linked organizations' records. */
    public enum ConsentStatus {
        NoStatus(0),
        Accepted(1),
        Declined(2);

        private final int value;

        ConsentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** NoStatus for a number no status has. */
        public static ConsentStatus getEnum(int value) {
            for (ConsentStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NoStatus;
        }
    }

    private ConsentStatusHolder() {
    }

    /** Nothing linked, so nothing to load on the side. */
    public static boolean canAsyncLoadExternalData() {
        return false;
    }

    /** The Manage My Account screen, where the statuses are refreshed. */
    public static Intent makeCommunityRefreshIntent(Context context, CommunityUpdateContext refreshContext) {
        return FeatureActivity.makeIntent(context, "ManageMyAccount").putExtra("refreshContext", refreshContext.name());
    }
}
