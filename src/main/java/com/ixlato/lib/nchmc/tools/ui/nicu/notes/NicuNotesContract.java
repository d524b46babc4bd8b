/*
 * Declares the three roles of the notes screen: the presenter asks the interactor for a child's
 * notes as an Observable and pushes the resulting list to the view.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.notes;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;

public class NicuNotesContract {

    public interface View extends Mvp.View {
        void setNotes(List<NicuNotesViewData> data);
    }

    public interface Presenter extends Mvp.Presenter<NicuNotesContract.View> {

        void getNotes(String childId);
    }

    public interface Interactor {

        Observable<List<NicuNotesViewData>> getNotes(String childId);
    }
}
