/*
 * Declares the three roles behind the growth chart status line: the interactor produces the status
 * text, the presenter fetches or reuses it, and the view displays it.
 */
package com.ixlato.nationwide.ui.child.view.views.growth;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class ChildGrowthContract {
    public interface Interactor {
        @CheckReturnValue
        Observable<String> getStatus(String childId);
    }

    public interface Presenter extends Mvp.Presenter<ChildGrowthContract.View> {
        void getStatus(String childId, boolean refresh);
    }

    public interface View extends Mvp.View {
        void setStatus(String data);
    }
}
