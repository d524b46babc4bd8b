/*
 * Gson target for one food record. It holds scalar fields plus two NutritionItem lists, read from
 * "nutrition" and "additional", and an ingredient list. Each list stays null unless its key
 * appears in the JSON.
 */
package com.ixlato.lib.nchmc.nutrition.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NutritionFood {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("serving_size")
    @Expose
    private String servingSize;
    @SerializedName("nutrition")
    @Expose
    private List<NutritionItem> nutrition = null;
    @SerializedName("additional")
    @Expose
    private List<NutritionItem> additional = null;

    @SerializedName("ingredients")
    @Expose
    private List<NutritionIngredient> ingredients = null;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServingSize() {
        return servingSize;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this object. The result is null
     * when "nutrition" was absent.
     */
    public List<NutritionItem> getNutrition() {
        return nutrition;
    }

    public List<NutritionItem> getAdditional() {
        return additional;
    }

    public List<NutritionIngredient> getIngredients() {
        return ingredients;
    }
}
