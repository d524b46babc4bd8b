/*
 * Groups the interactor, view and presenter interfaces used to create, edit and delete one
 * medication for a profile. The interactor returns Rx types marked @CheckReturnValue, so no work
 * runs until the presenter subscribes to them. Results come back to the screen through the View
 * callbacks.
 */
package com.ixlato.lib.medicine.ui.manage;

import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

public class MedicationManageContract {

    public interface Interactor {

        @CheckReturnValue
        Completable deleteMedication(String profileId, IMedicine medicine);

        @CheckReturnValue
        Single<IMedicine> updateMedication(String profileId, IMedicine medicine);
    }

    public interface View extends Mvp.View {

        void onMedicationDeleted();

        void onMedicationUpdated(IMedicine medicine);

        /**
         * Receives the presenter's cached medication, which can be a version restored from saved
         * state rather than the launch argument.
         */
        void setMedication(IMedicine medicineCached);
    }

    public interface Presenter extends Mvp.Presenter<MedicationManageContract.View> {

        void getMedication(String profileId, IMedicine medicine);

        void updateMedication(String profileId, IMedicine medicine);

        void deleteMedication(String profileId, IMedicine medicine);
    }
}
