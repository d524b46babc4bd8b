/*
 * Gson wrapper whose "foods" array becomes an ArrayList of search items. getFoods returns null
 * when the key is missing.
 */
package com.ixlato.lib.nchmc.nutrition.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NutritionSearchResponse {

    @SerializedName("foods")
    @Expose
    private ArrayList<NutritionSearchItem> foods;

    public ArrayList<NutritionSearchItem> getFoods() {
        return foods;
    }

}
