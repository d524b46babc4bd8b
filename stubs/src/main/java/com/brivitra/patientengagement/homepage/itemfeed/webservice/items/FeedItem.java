/*
 * Stand-in for the patient-portal SDK's FeedItem (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** A card of the feed: a title, a text and the portal link it opens. */
public class FeedItem extends AbstractFeedItem {
    private static final Gson GSON = new Gson();

    @SerializedName("Title")
    private String title;
    @SerializedName("Body")
    private String body;
    @SerializedName("DeepLink")
    private String deepLink;

    /** The item of the feed's JSON, of the class its "Type" names. */
    public static FeedItem parse(JsonObject json) {
        String type = json.has("Type") ? json.get("Type").getAsString() : "";
        Class<? extends FeedItem> itemClass = "UpcomingVisit".equals(type) ? UpcomingVisitFeedItem.class
                : "MyChartNow".equals(type) ? MyChartNowFeedItem.class : FeedItem.class;
        return GSON.fromJson(json, itemClass);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
