/*
 * Supplies the web screen's data from the single source it was built with: a fixed URL, a ready
 * item, or a group id fetched through the repository. Each getter returns null when its source is
 * absent, and the presenter takes that as nothing to do.
 */
package com.ixlato.nationwide.ui.web;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixlato.nationwide.api.responses.GroupResponse;
import com.ixlato.nationwide.api.rest.NationwideRepository;
import com.ixlato.nationwide.data.Item;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import org.koin.java.KoinJavaComponent;

public class WebViewInteractor implements WebViewContract.Interactor {

    private Context context;
    private String url, groupId;
    private Item item;
    private NationwideRepository client;

    public static WebViewInteractor newInstanceUrl(Context context, String url) {
        return new WebViewInteractor(context, url, null, null);
    }

    public static WebViewInteractor newInstanceGroupId(Context context, String groupId) {
        return new WebViewInteractor(context, null, groupId, null);
    }

    public static WebViewInteractor newInstanceItem(Context context, Item item) {
        return new WebViewInteractor(context, null, null, item);
    }

    public WebViewInteractor(Context context, String url, String groupId, Item item) {
        // The application context is kept rather than the caller's, so this object does not hold
        // onto a screen.
        this.context = context.getApplicationContext();
        this.url = url;
        this.groupId = groupId;
        this.item = item;
        // The repository comes from the Koin container at construction time.
        client = KoinJavaComponent.get(NationwideRepository.class);
    }

    @Nullable
    @CheckReturnValue
    @Override
    public Observable<String> getUrl() {
        if (!TextUtils.isEmpty(url))
            return Observable.just(this.url);

        return null;
    }

    @Nullable
    @CheckReturnValue
    @Override
    public Observable<Item> getItem() {
        // A ready item takes precedence over a group id; in the group case, the repository's
        // response is mapped to the group it contains.
        if (this.item != null)
            return Observable.just(item);

        if (!TextUtils.isEmpty(this.groupId))
            return client.getGroup(groupId)
                    .map(new Function<GroupResponse, Item>() {
                        @Override
                        public Item apply(GroupResponse groupResponse) throws Exception {
                            return groupResponse.getGroup();
                        }
                    });

        return null;
    }
}
