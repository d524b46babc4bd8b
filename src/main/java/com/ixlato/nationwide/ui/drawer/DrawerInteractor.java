/*
 * Builds the drawer's link list by emitting links first from a JSON copy kept in preferences, then
 * from the repository, saving each remote response back to preferences. Both sources feed one
 * mapping step that appends five locally created contact and settings entries. A subscriber can
 * therefore receive the list twice: cached, then fresh.
 */
package com.ixlato.nationwide.ui.drawer;

import android.content.Context;
import android.text.TextUtils;

import com.ixlato.nationwide.api.responses.DrawerLinkResponse;
import com.ixlato.nationwide.api.rest.NationwideRepository;
import com.ixlato.nationwide.model.DrawerLink;
import com.ixlato.nationwide.utils.ContactUtils;
import com.ixlato.nationwide.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class DrawerInteractor implements DrawerContract.Interactor {

    private NationwideRepository client;
    private Context context;
    private final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    public DrawerInteractor(Context context, NationwideRepository client) {
        this.client = client;
        // The application context is kept, so the interactor does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public DrawerInteractor(Context context) {
        this(context, KoinJavaComponent.<NationwideRepository>get(NationwideRepository.class));
    }

    @Override
    public Observable<List<DrawerLink>> getLinks() {
        // concat subscribes to the remote source only after the cached one completes, so cached
        // links, if any, arrive first.
        return Observable
                .concat(getCachedLinkItems(), getRemoteLinkItems())
                .map(new Function<DrawerLinkResponse, List<DrawerLink>>() {
                    @Override
                    public List<DrawerLink> apply(DrawerLinkResponse response) throws Exception {
                        // The response list is changed in place, so getLinks must return a
                        // non-null, modifiable list. For remote responses the JSON was stored in
                        // doOnNext before this step, so reloading it later does not duplicate the
                        // five appended entries.
                        List<DrawerLink> links = response.getLinks();

                        links.add(ContactUtils.createDrawerLinkSurvey(context));
                        links.add(ContactUtils.createDrawerLinkEmail(context));
                        links.add(ContactUtils.createDrawerLinkCall(context));
                        links.add(ContactUtils.createDrawerLinkDirections(context));
                        links.add(ContactUtils.createDrawerLinkSettings(context));

                        return links;
                    }
                });
    }

    @CheckReturnValue
    private Observable<DrawerLinkResponse> getCachedLinkItems() {
        return Observable
                .just(PreferenceUtils.getNavigationDrawerItemsJson(context))
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String items) throws Exception {
                        return !TextUtils.isEmpty(items);
                    }
                })
                .map(new Function<String, DrawerLinkResponse>() {
                    @Override
                    public DrawerLinkResponse apply(String items) throws Exception {
                        return gson.fromJson(items, DrawerLinkResponse.class);
                    }
                });
    }

    @CheckReturnValue
    private Observable<DrawerLinkResponse> getRemoteLinkItems() {
        return client
                .getDrawerLinks()
                .doOnNext(new Consumer<DrawerLinkResponse>() {
                    @Override
                    public void accept(DrawerLinkResponse response) throws Exception {
                        PreferenceUtils.setNavigationDrawerItemsJson(context, gson.toJson(response, DrawerLinkResponse.class));
                    }
                });
    }
}
