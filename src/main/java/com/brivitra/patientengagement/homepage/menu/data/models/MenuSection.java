/*
 * Groups menu items under a named header. Gson fills a section from the server, MenuViewModel
 * narrows its items with applyApplicationFilter, and createInternalSection builds the extra
 * section added on internal builds. filterItems also filters the shortcut arrays.
 */
package com.brivitra.patientengagement.homepage.menu.data.models;

import com.brivitra.patientengagement.homepage.HomePageMenuItems;
import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class MenuSection implements MenuHeaderView.HeaderData {
    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Items")
    private MenuItem2[] items;

    @Override
    public CharSequence getTitle() {
        return name;
    }

    /**
     * Replaces the items array with a new filtered one, so later getItems calls see only supported
     * items.
     */
    public void applyApplicationFilter(List<String> applications) {
        items = MenuSection.filterItems(applications, items);
    }

    /**
     * Keeps the original order and drops null and unsupported entries: five items with one null
     * and one unsupported give three. inputItems must not be null.
     */
    public static MenuItem2[] filterItems(List<String> applications, MenuItem2[] inputItems){
        List<MenuItem2> itemList = new ArrayList<>();
        for (MenuItem2 item : inputItems){
            if (item != null && item.isSupportedBy(applications)){
                itemList.add(item);
            }
        }
        MenuItem2[] supportedItems = new MenuItem2[itemList.size()];
        for (int i = 0; i < itemList.size(); i++){
            supportedItems[i] = itemList.get(i);
        }
        return supportedItems;
    }

    /**
     * The section holds a single item copied from the test-region menu item.
     */
    public static MenuSection createInternalSection(){
        MenuSection internalSection = new MenuSection();
        internalSection.id = "internal";
        internalSection.name = "Acme Internal Tools";
        internalSection.items = new MenuItem2[]{new MenuItem2(HomePageMenuItems.createTestRegionMenuItem())};
        return internalSection;
    }

    public MenuItem2[] getItems(){
        return items;
    }
}
