/*
 * Declares the item list screen's contract: the interactor that loads and filters items, the view
 * that shows them, the presenter between them, and int constants that choose doctors or services.
 */
package com.ixlato.nationwide.ui.physicans.item;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.data.Item;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ItemContract
{
    /**
     * Source-only annotation for int values that should be one of these constants; ItemInteractor
     * rejects any other value when loading.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type
    {
        int DOCTORS = 1;
        int SERVICES = 2;
    }

    public interface Interactor
    {
        Observable<List<Item>> getItems();

        Observable<List<Item>> getSearchItems(List<Item> items, String query);
    }

    public interface View extends Mvp.View
    {
        void setItems(List<Item> items);

        void displayEmptySearchState(boolean show);
    }

    public interface Presenter extends Mvp.Presenter<View>
    {
        void searchItems(String newText);

        void getItems();
    }
}
