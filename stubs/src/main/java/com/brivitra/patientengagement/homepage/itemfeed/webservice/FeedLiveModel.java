/*
 * Stand-in for the patient-portal SDK's FeedLiveModel (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.homepage.LoadableViewModel;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's item feed: fetched from <Interconnect>_2019/homepage/getfeed for the user's
 * people, the selected person's section first. It reloads when the feed is invalidated.
 */
public class FeedLiveModel extends LoadableViewModel {

    /** Told of a change of the sections, and of an item that wants focus. */
    public interface FeedChangeListener extends Observer<Object> {
        void onFocusRequested(Object sections, Object item);
    }

    /** How the feed is shown. */
    public static class FeedSettings {
        @SerializedName("ShowPersonNames")
        private boolean showPersonNames;

        public boolean showPersonNames() {
            return showPersonNames;
        }
    }

    static class FeedResponse {
        @SerializedName("Sections")
        List<FeedSection> sections;
        @SerializedName("Settings")
        FeedSettings settings;
        @SerializedName("UnreachableOrganizations")
        List<Organization> unreachable;
    }

    static class Organization {
        @SerializedName("Id")
        String id;
        @SerializedName("Name")
        String name;
    }

    private final MutableLiveData<List<FeedSection>> sections = new MutableLiveData<>();
    private final List<PEOrganizationInfo> unreachable = new ArrayList<>();
    private List<FeedSection> loaded = new ArrayList<>();
    private FeedSettings settings = new FeedSettings();
    private UserContext userContext;
    private IPEPerson person;
    private List<IPEPerson> persons = new ArrayList<>();
    private boolean bannerDismissed;
    private Context appContext;
    private final BroadcastReceiver invalidated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    public void initialize(Context context, UserContext userContext) {
        this.userContext = userContext;
        if (appContext == null) {
            appContext = context.getApplicationContext();
            LocalBroadcastManager.getInstance(appContext).registerReceiver(invalidated, new IntentFilter("FeedLiveModel.Feed_Invalidated"));
        }
    }

    public void setContext(IPEPerson person, List<IPEPerson> persons) {
        this.person = person;
        this.persons = new ArrayList<>(persons);
        publish();
    }

    public void updatePersons(IPEPerson person, List<IPEPerson> persons) {
        setContext(person, persons);
    }

    public LiveData<List<FeedSection>> getSections(Context context, UserContext userContext) {
        return getFeedSections(context, userContext);
    }

    /** The first call loads the feed. */
    public LiveData<List<FeedSection>> getFeedSections(Context context, UserContext userContext) {
        initialize(context, userContext);
        if (loadState == LoadState.UNSPECIFIED) {
            reload();
        }
        return sections;
    }

    public FeedSettings getFeedSettings() {
        return settings;
    }

    public List<PEOrganizationInfo> getH2GErrorOrganizations() {
        return unreachable;
    }

    public boolean isH2GErrorBannerDismissed() {
        return bannerDismissed;
    }

    public void setH2GErrorBannerDismissed(boolean dismissed) {
        bannerDismissed = dismissed;
    }

    /** Drops the item from the shown feed. */
    public void removeFeedItem(AbstractFeedItem item, String reason) {
        for (FeedSection section : loaded) {
            section.getItems().remove(item);
        }
        publish();
    }

    public void reload() {
        if (userContext == null || loadState == LoadState.LOADING) {
            return;
        }
        loadState = LoadState.LOADING;
        sections.setValue(sections.getValue());
        IWebService<FeedResponse> service = new WebService<>(true);
        service.setUrl(userContext.getUser().getWebServiceUrl(UrlType.Interconnect) + "_2019/homepage/getfeed");
        service.setAuthorization("MyChart " + userContext.getUser().getToken(TokenType.MyChart));
        service.addHeader("X-Epic-Locale", userContext.getUser().getLocaleString());
        service.setRequestProcessor(WebProcessorProvider.getRequestProcessor(RequestFormat.JSON));
        service.setResponseProcessor(WebProcessorProvider.getResponseProcessor(ResponseFormat.JSON, FeedResponse.class, userContext));
        List<String> ids = new ArrayList<>();
        for (IPEPerson each : persons) {
            ids.add(each.getIdentifier());
        }
        service.addParameter("PersonIds", ids);
        service.setCompleteListener(response -> {
            loadState = LoadState.SUCCESS;
            loaded = response.sections == null ? new ArrayList<FeedSection>() : response.sections;
            settings = response.settings == null ? new FeedSettings() : response.settings;
            unreachable.clear();
            if (response.unreachable != null) {
                for (Organization org : response.unreachable) {
                    unreachable.add(new PEOrganizationInfo(org.id, org.name, null, 0, true));
                }
            }
            publish();
        }).setErrorListener(exception -> {
            loadState = LoadState.FAILURE;
            publish();
        }).run();
    }

    /** The loaded sections of the user's people, the selected person's first. */
    private void publish() {
        if (loadState == LoadState.LOADING || loadState == LoadState.UNSPECIFIED) {
            return;
        }
        List<FeedSection> shown = new ArrayList<>();
        for (FeedSection section : loaded) {
            if (person != null && person.getIdentifier().equals(section.getPersonId())) {
                shown.add(0, section);
            } else {
                for (IPEPerson each : persons) {
                    if (each.getIdentifier().equals(section.getPersonId())) {
                        shown.add(section);
                    }
                }
            }
        }
        sections.setValue(shown);
    }

    @Override
    protected void onCleared() {
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(invalidated);
        }
    }
}
