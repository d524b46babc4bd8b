/*
 * Stand-in for the patient-portal SDK's FastPassFeedItem (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

/** An offer of an earlier appointment slot, which the patient accepts or declines. */
public class FastPassFeedItem extends AbstractFeedItem {

    public enum RequestType {
        ACCEPT,
        DECLINE
    }

    public enum OfferStatus {
        @SerializedName("Active") ACTIVE,
        @SerializedName("Expired") EXPIRED
    }

    /** Told the answer of an accept or decline sent for a cell. */
    public interface IFeedCellPostResponseListener {
        void handlePostResponse(Object response, AbstractFeedItem item);

        void handlePostFailure(AbstractFeedItem item);
    }

    @SerializedName("OfferStatus")
    private OfferStatus offerStatus;
    @SerializedName("ExistingAppointmentCsn")
    private String existingAppointmentCsn;
    private transient boolean hidden;

    public OfferStatus getOfferStatus() {
        return offerStatus;
    }

    public String getExistingAppointmentCsn() {
        return existingAppointmentCsn;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
