/*
 * Loads per-person home page menus and shortcuts and exposes them as LiveData. The first call to
 * getMenus, getShortcuts or getShortcutsLiveData creates both LiveData objects and starts a fetch.
 * Later calls reuse them, unless getShortcuts is asked to force a refresh. Each fetch outcome,
 * success or failure, passes through setMenus and setShortcuts, which filter items to the
 * applications this app supports; on internal builds setMenus also adds an internal section.
 * findShortcut and getShortcutsFor read whatever values are currently posted.
 */
package com.brivitra.patientengagement.homepage.menu.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.homepage.LoadableViewModel;
import com.brivitra.patientengagement.homepage.menu.FeedAction;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuItem2;
import com.brivitra.patientengagement.homepage.menu.data.models.MenuSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class MenuViewModel extends LoadableViewModel {
    /**
     * Maps are keyed by person identifier, which is how findShortcut and getShortcutsFor look them
     * up.
     */
    private MutableLiveData<Map<String, MenuSection[]>> menusLiveData;
    private MutableLiveData<Map<String, MenuItem2[]>> shortcutsLiveData;
    /**
     * Set only by a successful load and left unchanged by a failed one, so it stays null until the
     * first success.
     */
    private Map<String, String> menuTitles;

    /**
     * Changes the given map in place. It does nothing on non-internal builds or when the
     * application component is absent.
     */
    public static void addInternalMenu(Map<String, MenuSection[]> menus) {
        IApplicationComponentAPI appComponent = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);

        if (appComponent == null || !appComponent.isInternalBuild()){
            return;
        }

        for (String key : menus.keySet()){
            MenuSection[] sections = menus.get(key);
            if (sections == null){
                continue;
            }
            // Arrays have a fixed length, so each section array is copied into one that is a slot
            // longer and the internal section goes last: three server sections become four. Keys
            // whose value is null are skipped and keep that null.
            MenuSection[] newSections = new MenuSection[sections.length + 1];
            for (int i = 0; i < sections.length; i++){
                newSections[i] = sections[i];
            }
            newSections[newSections.length - 1] = MenuSection.createInternalSection();
            menus.put(key, newSections);
        }
    }

    /**
     * fetchMenus hands in both listeners, so whichever callback the fetcher invokes settles the
     * load state.
     */
    public interface MenuFetcher {
        void fetch(UserContext userContext, OnWebServiceCompleteListener<MenuResponse> onWebServiceCompleteListener, OnWebServiceErrorListener onWebServiceErrorListener);
    }

    private class WebMenuFetcher implements MenuFetcher {
        @Override
        public void fetch(UserContext userContext, OnWebServiceCompleteListener<MenuResponse> onWebServiceCompleteListener, OnWebServiceErrorListener onWebServiceErrorListener) {
            // When the organization is missing or lacks the home page feature, no request is made.
            // The error path then runs with a null exception and publishes empty menus and
            // shortcuts in the FAILURE state. Otherwise the request asks for 4 shortcut buttons.
            if (userContext.getOrganization() != null && userContext.getOrganization().isFeatureAvailable(SupportedFeature.HOME_PAGE)){
                //fetch from web
                MenuServiceProvider.getService().buildService(userContext, 4, getSupportedApplications())
                        .setCompleteListener(onWebServiceCompleteListener)
                        .setErrorListener(onWebServiceErrorListener)
                        .run();
            }
            else{
                onWebServiceErrorListener.onWebServiceError(null);
            }
        }
    }

    private void fetchMenus(UserContext userContext, MenuFetcher menuFetcher) {
        // LOADING is set before the request starts; the listeners later move it to SUCCESS or
        // FAILURE.
        loadState = LoadState.LOADING;
        menuFetcher.fetch(userContext, new OnWebServiceCompleteListener<MenuResponse>() {
            @Override
            public void onWebServiceComplete(MenuResponse result) {
                onMenusLoaded(result);
            }

            public void onMenusLoaded(MenuResponse result) {
                loadState = LoadState.SUCCESS;

                // Null maps in the response are replaced with empty ones because setMenus and
                // setShortcuts iterate over their input.
                menuTitles = result.getMenuTitles();
                Map<String, MenuSection[]> menus = result.getMenus();
                if (menus == null){
                    menus = new HashMap<String, MenuSection[]>();
                }
                setMenus(menus);
                Map<String, MenuItem2[]> shortcuts = result.getShortcuts();
                if (shortcuts == null){
                    shortcuts = new HashMap<String, MenuItem2[]>();
                }
                setShortcuts(shortcuts);
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                // The exception can be null, since WebMenuFetcher passes null when the feature is
                // unavailable.
                if (exception != null && exception.getSourceException() != null){
                    exception.getSourceException().printStackTrace();
                }
                loadState = LoadState.FAILURE;
                // Observers still receive a value on failure, an empty map for each, so they are
                // not left waiting.
                setMenus(new HashMap<String, MenuSection[]>());
                setShortcuts(new HashMap<String, MenuItem2[]>());
            }
        });
    }

    private void refreshMenus(UserContext userContext, MenuFetcher menuFetcher, boolean forceRefresh) {
        // Both LiveData objects are created together, so a non-null menusLiveData means a fetch
        // has already started; after that, only forceRefresh starts another.
        if (menusLiveData == null){
            menusLiveData = new MutableLiveData<>();
            shortcutsLiveData = new MutableLiveData<>();
        }
        else if (!forceRefresh){
            return;
        }
        fetchMenus(userContext, menuFetcher);
    }

    /**
     * Never forces a refresh, so repeated calls return the same LiveData without fetching again.
     */
    public LiveData<Map<String, MenuSection[]>> getMenus(UserContext userContext) {
        refreshMenus(userContext, new WebMenuFetcher(), false);
        return menusLiveData;
    }

    public LiveData<Map<String, MenuItem2[]>> getShortcuts(UserContext userContext, boolean forceRefresh) {
        refreshMenus(userContext, new WebMenuFetcher(), forceRefresh);
        return shortcutsLiveData;
    }

    public FeedAction findShortcut(String shortcutId, IPEPerson pers){
        // Searches the menus, not the shortcut map. Returns the first item across the person's
        // sections whose id equals shortcutId, or null when nothing is loaded, when any argument
        // is null, or when no id matches.
        if (menusLiveData == null || menusLiveData.getValue() == null || shortcutId == null || pers == null || menusLiveData.getValue().get(pers.getIdentifier()) == null){
            return null;
        }
        MenuSection[] menuSections = menusLiveData.getValue().get(pers.getIdentifier());
        for (MenuSection menuSection : menuSections) {
            for (MenuItem2 menuItem : menuSection.getItems()) {
                if (menuItem.getId().equals(shortcutId)) {
                    return menuItem;
                }
            }
        }
        return null;
    }

    /**
     * Adds the internal section and filters each section's items inside the given map itself, then
     * posts that map. LiveData's setValue must run on the main thread.
     */
    public void setMenus(Map<String, MenuSection[]> menus) {
        if (menusLiveData == null){
            menusLiveData = new MutableLiveData<>();
        }
        // The internal section is added before filtering, so its item must pass the filter too;
        // its single fixed application name does.
        addInternalMenu(menus);
        for (String key : menus.keySet()){
            MenuSection[] sections = menus.get(key);
            if (sections == null){
                continue;
            }
            for (MenuSection section : sections){
                section.applyApplicationFilter(getSupportedApplications());
            }
        }
        menusLiveData.setValue(menus);
    }

    /**
     * Returns null both when nothing is loaded and when the person has no entry.
     */
    public MenuItem2[] getShortcutsFor(String personId){
        if (shortcutsLiveData == null || shortcutsLiveData.getValue() == null || personId == null || !shortcutsLiveData.getValue().containsKey(personId)){
            return null;
        }
        return shortcutsLiveData.getValue().get(personId);
    }

    public LiveData<Map<String, MenuItem2[]>> getShortcutsLiveData(UserContext userContext){
        refreshMenus(userContext, new WebMenuFetcher(), false);
        return shortcutsLiveData;
    }

    /**
     * Builds a new list on each call: two fixed names, plus the application component's key when
     * that key is present and not blank, so at most three entries.
     */
    public List<String> getSupportedApplications() {
        List<String> apps = new ArrayList<>();
        apps.add("MYCHART");
        apps.add("MYCHART ANDROID");
        String applicationKey = null;
        IApplicationComponentAPI appComponent = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appComponent != null){
            applicationKey = appComponent.getApplicationKey();
        }
        if (!StringUtils.isNullOrWhiteSpace(applicationKey)){
            apps.add(applicationKey);
        }
        return apps;
    }

    /**
     * Builds a new map rather than changing the input, and drops keys whose array is null.
     */
    public void setShortcuts(Map<String, MenuItem2[]> shortcuts){
        if (shortcutsLiveData == null){
            shortcutsLiveData = new MutableLiveData<>();
        }
        Map<String, MenuItem2[]> sc = new HashMap<>();
        for (String key : shortcuts.keySet()){
            if (shortcuts.get(key) != null){
                sc.put(key, MenuSection.filterItems(getSupportedApplications(), shortcuts.get(key)));
            }
        }
        shortcutsLiveData.setValue(sc);
    }

    public Map<String, String> getMenuTitles(){
        return menuTitles;
    }
}
