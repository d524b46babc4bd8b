/*
 * Represents one menu entry as a FeedAction. Gson fills it from the server JSON through the
 * no-argument constructor, while the copy constructor wraps an existing FeedAction. isSupportedBy
 * lets MenuSection.filterItems keep only entries whose application list overlaps the supported
 * list. The icon is resolved from the descriptor on request.
 */
package com.brivitra.patientengagement.homepage.menu.data.models;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.homepage.HomePageImageSources;
import com.brivitra.patientengagement.homepage.menu.FeedAction;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class MenuItem2 implements FeedAction {
    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("IconDescriptor")
    private String iconDescriptor;
    @SerializedName("ActivityDescriptor")
    private String activityDescriptor;
    @SerializedName("Synonyms")
    private String[] synonyms;
    /**
     * Null when the JSON omits it. isSupportedBy then returns false, so the item is dropped by any
     * filter.
     */
    @SerializedName("Applications")
    private String[] applications;

    public MenuItem2(){
        //default constructor for GSON
    }

    /**
     * The icon descriptor stays null here. The application list is set to the fixed name that
     * MenuViewModel.getSupportedApplications always includes, so the copy passes the filter.
     */
    public MenuItem2(FeedAction action){
        id = action.getId();
        name = action.getTitle() == null ? null : action.getTitle().toString();
        activityDescriptor = action.getActivityDescriptor();
        synonyms = action.getSynonyms();
        applications = new String[]{"MYCHART"};
    }

    @Override
    public IImageDataSource getIcon(Context context) {
        return HomePageImageSources.resolveImageSource(context, getIconDescriptor());
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Matching ignores case, so ["abc"] matches a supported list holding "ABC". Returns true on
     * the first match.
     */
    public boolean isSupportedBy(List<String> supportedApps){
        if (applications == null){
            return false;
        }

        for (String app : applications){
            for (String supportedApp : supportedApps){
                if (supportedApp.equalsIgnoreCase(app)){
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public CharSequence getTitle() {
        return getName();
    }

    @Override
    public String getActivityDescriptor() {
        return activityDescriptor;
    }

    @Override
    public String[] getSynonyms(){
        return synonyms;
    }

    public String getName() {
        return name;
    }

    public String getIconDescriptor() {
        return iconDescriptor;
    }
}
