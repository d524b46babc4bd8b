/*
 * Declares the drawer's MVP roles: the presenter loads links from the interactor's stream and
 * passes them back to the view through setLinks.
 */
package com.ixlato.nationwide.ui.drawer;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.model.DrawerLink;

import io.reactivex.Observable;

import java.util.List;

public class DrawerContract {

    public interface Presenter extends Mvp.Presenter<View> {
        void getLinks();
    }

    public interface Interactor {
        Observable<List<DrawerLink>> getLinks();
    }

    public interface View extends Mvp.View {

        void setLinks(List<DrawerLink> links);
    }
}
