/*
 * Gson reads the JSON keys "image" and "image_url" into two strings; each stays null if its key is
 * missing.
 */
package com.ixlato.lib.medicine.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MmImageResponse {
    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
