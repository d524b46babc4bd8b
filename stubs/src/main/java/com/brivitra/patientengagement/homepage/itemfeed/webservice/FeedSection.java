/*
 * Stand-in for the patient-portal SDK's FeedSection (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One person's part of the feed. */
public class FeedSection {
    @SerializedName("PersonId")
    private String personId;
    @SerializedName("Items")
    private List<JsonObject> rawItems;
    private transient List<FeedItem> items;

    public List<FeedItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
            if (rawItems != null) {
                for (JsonObject raw : rawItems) {
                    items.add(FeedItem.parse(raw));
                }
            }
        }
        return items;
    }

    /** The person among the user's people; null when the section is of someone else. */
    public IPEPerson getPerson(UserContext userContext) {
        for (IPEPerson person : userContext.getPersonList()) {
            if (person.getIdentifier().equals(personId)) {
                return person;
            }
        }
        return null;
    }

    String getPersonId() {
        return personId;
    }
}
