/*
 * MVP contract for the medication search screen. The presenter fills the view with either the
 * profile's medicines or drug search results. The interactor supplies both lists as RxJava
 * Singles.
 */
package com.ixlato.lib.medicine.ui.search;

import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

public class MedicationsSearchContract {

    public interface View extends Mvp.View {

        void setMedications(List<IMedicine> medicines);

        void setDrugs(List<IDrug> drugResults);

        /**
         * Sets the search box text without it being handled as typing, and null clears the box.
         */
        void setSearchQuery(String mQuery);
    }

    public interface Presenter extends Mvp.Presenter<View> {

        void restoreSearchOrFetchMedicine(String profileId);

        void setQuery(String queryText);

        void fetchUsersMedicines(String profileId, boolean forceRefresh);

        void fetchDrugsSearched(String searchedDrug);
    }

    public interface Interactor {

        /**
         * A Single does no work until it is subscribed to, so a result that is dropped means the
         * request never runs.
         */
        @CheckReturnValue
        Single<List<IDrug>> getSearchedDrugs(String searchedDrug);

        @CheckReturnValue
        Single<List<IMedicine>> getMedications(String profileId);
    }
}
