/*
 * Declares the find-a-doc MVP contract: the presenter's getItems pulls an Observable list from the
 * interactor and pushes each list to the view through setItems.
 */
package com.ixlato.nationwide.ui.home.doc;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.ui.home.doc.items.IHomeDocItem;

import io.reactivex.Observable;

import java.util.List;

public class FindADocContract {

    public interface View extends Mvp.View {

        void setItems(List<IHomeDocItem> items);
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void getItems();
    }

    public interface Interactor {

        Observable<List<IHomeDocItem>> getItems();
    }
}
