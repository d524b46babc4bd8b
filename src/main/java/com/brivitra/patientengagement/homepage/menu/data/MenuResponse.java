/*
 * Holds the parsed home page menu reply. Gson fills the three maps from the JSON keys named in the
 * annotations, each through GsonUtil.ListToMapAdapter, and MenuViewModel reads them through the
 * getters.
 */
package com.brivitra.patientengagement.homepage.menu.data;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuItem2;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuSection;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MenuResponse {
    /**
     * Keyed by string, and MenuViewModel looks entries up by person identifier. A field missing
     * from the JSON stays null, and MenuViewModel swaps that for an empty map.
     */
    @SerializedName("Shortcuts")
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    private Map<String, MenuItem2[]> shortcuts;

    @SerializedName("Menus")
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    private Map<String, MenuSection[]> menus;

    @SerializedName("MenuTitlesDisplayText")
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    private Map<String, String> menuTitles;

    public Map<String, MenuSection[]> getMenus() {
        return menus;
    }

    public Map<String, MenuItem2[]> getShortcuts() {
        return shortcuts;
    }

    public Map<String, String> getMenuTitles(){
        return menuTitles;
    }
}
