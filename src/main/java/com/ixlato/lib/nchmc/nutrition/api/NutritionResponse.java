/*
 * Gson wrapper whose "food" object becomes one NutritionFood; the field stays null if that key is
 * missing.
 */
package com.ixlato.lib.nchmc.nutrition.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NutritionResponse {

    @SerializedName("food")
    @Expose
    private NutritionFood food;

    public NutritionFood getFood() {
        return food;
    }
}
