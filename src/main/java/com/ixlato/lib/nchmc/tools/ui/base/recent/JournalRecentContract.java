/*
 * Ties the recent-entries screen together: the view asks the presenter for a child's items, and
 * the presenter gets them from an interactor as an observable list of view models, each wrapping
 * one journal entry.
 */
package com.ixlato.lib.nchmc.tools.ui.base.recent;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;

import io.reactivex.Observable;

import java.util.List;

public class JournalRecentContract
{
    public interface Presenter extends Mvp.Presenter<View>
    {
        void getRecentItems(String childId);
    }

    public interface View extends Mvp.View
    {
        void setRecentItems(List<IViewModel> recents);
    }

    public interface IViewModel {ChildJournalEntry getJournalEntry();}

    public interface Interactor
    {
        int MAX_ENTRIES = 4;
        Observable<List<IViewModel>> getRecentItems(String childId);
    }
}
