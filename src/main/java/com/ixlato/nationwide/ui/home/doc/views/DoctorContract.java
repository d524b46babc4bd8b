/*
 * Declares the MVP roles for showing one doctor. The interactor fetches a Physician for a fixed
 * id, the presenter runs that fetch, and the view renders the result.
 */
package com.ixlato.nationwide.ui.home.doc.views;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.nationwide.data.Physician;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class DoctorContract {

    public interface Interactor {

        @CheckReturnValue
        Observable<Physician> getDoctor();

        /**
         * The presenter compares this id with its cached doctor to decide whether to fetch again.
         */
        String getDoctorId();
    }

    public interface Presenter extends Mvp.Presenter<DoctorContract.View> {

        // Get the doctor
        void getDoctor();

    }

    public interface View extends Mvp.View {

        void setDoctor(Physician doctor);
    }
}
