/*
 * Holds the device token string that Gson reads from the "token" member.
 */
package com.ixlato.nationwide.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
