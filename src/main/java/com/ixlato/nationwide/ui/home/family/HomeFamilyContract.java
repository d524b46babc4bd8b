/*
 * Declares the MVP roles for the home family list. The interactor supplies the item list, a
 * device-auth check and child deletion. The presenter drives loading, auth and deletion. The view
 * receives items, auth results and full-screen loading.
 */
package com.ixlato.nationwide.ui.home.family;

import android.content.Intent;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.ui.home.family.items.IHomeFamilyItem;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class HomeFamilyContract {

    public interface Interactor {

        @CheckReturnValue
        Observable<List<IHomeFamilyItem>> getItems();

        /**
         * Emits a Boolean outcome rather than the token itself.
         */
        @CheckReturnValue
        Observable<Boolean> getAuthToken();

        /**
         * Emits an item list, the same type getItems emits, rather than a plain status.
         */
        @CheckReturnValue
        Observable<List<IHomeFamilyItem>> deleteChild(String childId);
    }

    public interface Presenter extends Mvp.Presenter<HomeFamilyContract.View> {

        void getItems();

        /**
         * Takes the intent to start once auth succeeds; it comes back through View.onDeviceAuthed.
         */
        void authDevice(Intent intent);

        void deleteChild(String childId);
    }

    public interface View extends Mvp.View {

        void setItems(List<IHomeFamilyItem> items);

        void onDeviceAuthed(Intent intent);

        void onDeviceAuthFailed();

        void showFullScreenLoading(boolean show);
    }

}
