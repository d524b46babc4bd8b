package com.ixlato.lib.medicine.ui.detail;

import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

/**
 * Groups the MVP interfaces for the medication detail screen.
 */
public class MedicationsDetailContract {
    public interface Interactor {
        /**
         * Get a single medication
         */
        @CheckReturnValue
        Single<IMedicine> getMedication(String profileId,
                                        String id);

        /**
         * Emits the education URL for a drug id.
         */
        @CheckReturnValue
        Single<String> getMedlinesUrl(String profileId,
                                      String drugId);
    }

    /**
     * Implementations report through DetailView and show progress while requests run.
     */
    public interface Presenter extends Mvp.Presenter<DetailView> {
        /**
         * Get a single medication. The caller will show the basic medication details. This call will return the other
         * details. If medication is not null, there will be no call to actually get the medication
         *
         * @param id         medication id
         */
        void getMedication(String profileId,
                           String id,
                           IMedicine medication
        );

        /**
         * Loads the URL for a drug id and hands it to DetailView.setMedlinesUrl.
         */
        void getMedlinesUrl(String profileId,
                            String drugId);
    }

    public interface DetailView extends Mvp.View {
        void setMedication(IMedicine medication);

        void setMedlinesUrl(String url);
    }

}
