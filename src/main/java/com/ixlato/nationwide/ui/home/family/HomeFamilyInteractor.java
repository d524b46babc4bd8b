/*
 * Builds the ordered row list for the family home screen from the server's child profiles.
 * getItems fetches the profiles and wraps each one in a HomeChildItem. Two mapping steps then run
 * in a fixed order: the first adds the child-section rows, and the second appends the account,
 * favorites, inbox, urgent care and social rows with their section dividers. deleteChild calls the
 * delete endpoint and then re-runs getItems, so callers always get a fully rebuilt list.
 * getAuthToken hands off to a new SplashInteractor built from the same context and repository.
 */
package com.ixlato.nationwide.ui.home.family;

import android.content.Context;

import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.child.api.ChildApiService;
import com.ixlato.lib.nchmc.child.api.ProfileResponse;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.api.rest.NationwideRepository;
import com.ixlato.nationwide.ui.account.storage.AccountStorage;
import com.ixlato.nationwide.ui.home.HomeDividerItem;
import com.ixlato.nationwide.ui.home.family.items.HomeAccountItem;
import com.ixlato.nationwide.ui.home.family.items.HomeAnotherUrgentLocation;
import com.ixlato.nationwide.ui.home.family.items.HomeBlogItem;
import com.ixlato.nationwide.ui.home.family.items.HomeChildAdd;
import com.ixlato.nationwide.ui.home.family.items.HomeChildEmpty;
import com.ixlato.nationwide.ui.home.family.items.HomeChildItem;
import com.ixlato.nationwide.ui.home.family.items.HomeClosestUrgentCare;
import com.ixlato.nationwide.ui.home.family.items.HomeFacebookItem;
import com.ixlato.nationwide.ui.home.family.items.HomeFavoritesItem;
import com.ixlato.nationwide.ui.home.family.items.HomeFlutterItem;
import com.ixlato.nationwide.ui.home.family.items.HomeHealthLibrary;
import com.ixlato.nationwide.ui.home.family.items.HomeInboxItem;
import com.ixlato.nationwide.ui.home.family.items.HomePediaCastItem;
import com.ixlato.nationwide.ui.home.family.items.HomeTwitterItem;
import com.ixlato.nationwide.ui.home.family.items.IHomeFamilyItem;
import com.ixlato.nationwide.ui.splash.SplashInteractor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class HomeFamilyInteractor implements HomeFamilyContract.Interactor {

    /**
     * These rows carry no per-call data, so they are shared static instances and every built list
     * holds the same objects for them. Only child rows and dividers are created fresh on each
     * call.
     */
    private static final HomeChildEmpty CHILD_EMPTY = new HomeChildEmpty();
    private static final HomeChildAdd CHILD_ADD = new HomeChildAdd();
    private static final HomeAccountItem ACCOUNT_ITEM = new HomeAccountItem();
    private static final HomeFavoritesItem FAV_ITEM = new HomeFavoritesItem();
    private static final HomeInboxItem INBOX_ITEM = new HomeInboxItem();
    private static final HomeClosestUrgentCare URGENT_LOCATION = new HomeClosestUrgentCare();
    private static final HomeAnotherUrgentLocation ANOTHER_LOCATION = new HomeAnotherUrgentLocation();
    private static final HomeBlogItem BLOG_ITEM = new HomeBlogItem();
    private static final HomeFlutterItem FLUTTER_ITEM = new HomeFlutterItem();
    private static final HomeFacebookItem FACEBOOK_ITEM = new HomeFacebookItem();
    private static final HomeTwitterItem TWITTER_ITEM = new HomeTwitterItem();
    private static final HomePediaCastItem PEDIA_CAST = new HomePediaCastItem();
    private static final HomeHealthLibrary HEALTH_LIBRARY = new HomeHealthLibrary();

    private final Context context;
    private final NationwideRepository client;
    private final ChildApiService childApiService;
    /**
     * Read on every list build, so a login or logout is reflected the next time getItems runs.
     */
    private AccountStorage accountStorage;

    public HomeFamilyInteractor(final Context context, final NationwideRepository client, final ChildApiService childApiService) {
        this.context = context;
        this.client = client;
        this.childApiService = childApiService;
        // Resolved from the Koin container rather than passed in, so an AccountStorage definition
        // must be registered before this constructor runs.
        this.accountStorage = KoinJavaComponent.get(AccountStorage.class);
    }

    @Override
    public Observable<List<IHomeFamilyItem>> getItems() {
        // The order of the map steps matters. addTheRestOfTheChildItems tests isEmpty while the
        // list still holds only child rows; run after addTheRestOfTheItems, the list would never
        // be empty. With two logged-in children the result is: add, child1, child2, account,
        // favorites, inbox, divider, urgent, another, divider, twitter, blog, health, pediacast,
        // facebook, flutter.
        return childApiService
                .getChildren()
                .map(new Function<ProfileResponse, List<Child>>() {
                    @Override
                    public List<Child> apply(ProfileResponse profileResponse) {
                        return profileResponse.getProfiles();
                    }
                })
                .map(new Function<List<Child>, List<IHomeFamilyItem>>() {
                    @Override
                    public List<IHomeFamilyItem> apply(List<Child> children) {
                        // A new ArrayList is built instead of reusing the profile list, because
                        // the later steps add and insert into this list in place.
                        final List<IHomeFamilyItem> items = new ArrayList<>();
                        final int size = children.size();
                        for (int i = 0; i < size; i++) {
                            items.add(new HomeChildItem(children.get(i)));
                        }

                        return items;
                    }
                })
                .map(addTheRestOfTheChildItems())
                .map(addTheRestOfTheItems());
    }

    @Override
    public Observable<List<IHomeFamilyItem>> deleteChild(final String childId) {
        // The delete response itself is not used. The list comes from a second getChildren request
        // made through getItems, so it reflects the server's state after the deletion.
        return childApiService
                .deleteChild(childId)
                .flatMap(new Function<ProfileResponse, ObservableSource<List<IHomeFamilyItem>>>() {
                    @Override
                    public ObservableSource<List<IHomeFamilyItem>> apply(ProfileResponse profileResponse) throws Exception {
                        return getItems();
                    }
                });
    }

    /**
     * Appends the fixed rows in display order. The account row is added only when accountStorage
     * reports a login at the moment the list is built.
     */
    private Function<List<IHomeFamilyItem>, List<IHomeFamilyItem>> addTheRestOfTheItems() {
        return new Function<List<IHomeFamilyItem>, List<IHomeFamilyItem>>() {
            @Override
            public List<IHomeFamilyItem> apply(List<IHomeFamilyItem> iHomeFamilyItems) {
                if (accountStorage.isLoggedIn()) {
                    iHomeFamilyItems.add(ACCOUNT_ITEM);
                }
                iHomeFamilyItems.add(FAV_ITEM);
                iHomeFamilyItems.add(INBOX_ITEM);

                // Divider labels are read from string resources through the context on each build,
                // so each call creates new divider objects.
                iHomeFamilyItems.add(new HomeDividerItem(context.getString(R.string.home_family_divider_urgent_care)));
                iHomeFamilyItems.add(URGENT_LOCATION);
                iHomeFamilyItems.add(ANOTHER_LOCATION);

                iHomeFamilyItems.add(new HomeDividerItem(context.getString(R.string.home_family_divider_social)));
                iHomeFamilyItems.add(TWITTER_ITEM);
                iHomeFamilyItems.add(BLOG_ITEM);
                iHomeFamilyItems.add(HEALTH_LIBRARY);
                iHomeFamilyItems.add(PEDIA_CAST);
                iHomeFamilyItems.add(FACEBOOK_ITEM);
                iHomeFamilyItems.add(FLUTTER_ITEM);

                return iHomeFamilyItems;
            }
        };
    }

    /**
     * Runs while the list holds only child rows. With zero children the list becomes add then
     * empty placeholder; with children, the add row is inserted at index 0 and the children shift
     * right behind it.
     */
    private Function<List<IHomeFamilyItem>, List<IHomeFamilyItem>> addTheRestOfTheChildItems() {
        return new Function<List<IHomeFamilyItem>, List<IHomeFamilyItem>>() {
            @Override
            public List<IHomeFamilyItem> apply(List<IHomeFamilyItem> iHomeFamilyItems) {
                if (iHomeFamilyItems.isEmpty()) {
                    //No children yet: show the add item followed by the empty placeholder
                    iHomeFamilyItems.add(CHILD_ADD);
                    iHomeFamilyItems.add(CHILD_EMPTY);
                } else {
                    iHomeFamilyItems.add(0, CHILD_ADD);
                }
                return iHomeFamilyItems;
            }
        };
    }

    @Override
    @CheckReturnValue
    public Observable<Boolean> getAuthToken() {
        // A new SplashInteractor is created per call, so this class keeps no token state and the
        // emitted Boolean comes straight from SplashInteractor.getToken.
        return new SplashInteractor(context, client).getToken();
    }
}
