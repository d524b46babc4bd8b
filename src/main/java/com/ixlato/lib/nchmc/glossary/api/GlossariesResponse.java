/*
 * Gson fills the public list from the JSON "glossaries" key; a missing key leaves it null.
 */
package com.ixlato.lib.nchmc.glossary.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlossariesResponse {

    @SerializedName("glossaries")
    @Expose
    public List<Glossary> glossaries = null;
}
