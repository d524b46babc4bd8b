/*
 * Ties the web screen's three roles together. The interactor offers optional URL and item streams,
 * where null means that source does not apply, and the presenter turns them into view calls. The
 * view loads a URL and shows a physician, service or group with bottom buttons.
 */
package com.ixlato.nationwide.ui.web;

import androidx.annotation.Nullable;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.data.Group;
import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.data.Physician;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class WebViewContract {

    public interface Interactor {
        @Nullable
        @CheckReturnValue
        Observable<String> getUrl();

        @Nullable
        @CheckReturnValue
        Observable<Item> getItem();
    }

    public interface View extends Mvp.View {
        void setUrl(String url);

        void setPhysician(Physician physician);

        void setService(NWService service);

        void setGroup(Group group);

        void showBottomButtons(boolean isShow);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getUrl();

        void getItem();
    }

}
