/*
 * Wraps the DrawerLink entries that Gson reads from the "quick_links" member of the quicklinks
 * response.
 */
package com.ixlato.nationwide.api.responses;

import com.ixlato.nationwide.model.DrawerLink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DrawerLinkResponse {

    @Expose
    @SerializedName("quick_links")
    private ArrayList<DrawerLink> links;

    public ArrayList<DrawerLink> getLinks() {
        return links;
    }
}
