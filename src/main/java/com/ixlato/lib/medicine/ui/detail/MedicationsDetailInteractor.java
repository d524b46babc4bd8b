package com.ixlato.lib.medicine.ui.detail;

import com.ixlato.lib.medicine.api.MmMedicationResponse;
import com.ixlato.lib.medicine.api.MmMedlineResponse;
import com.ixlato.lib.medicine.api.MmRepository;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.MedicineImpl;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Adapts the medicine repository for the detail presenter, reducing each response to the single
 * value the view needs. Both methods return Singles that the presenter schedules and subscribes
 * to. Neither maps a response to null, since RxJava 2 operators reject null values with a
 * NullPointerException.
 */
public class MedicationsDetailInteractor implements MedicationsDetailContract.Interactor {
    private final MmRepository repository;

    public MedicationsDetailInteractor(MmRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<IMedicine> getMedication(String profileId, String medId) {
        return repository.getMedicationById(profileId, medId)
                         .map(new Function<MmMedicationResponse, IMedicine>() {
                             @Override
                             public IMedicine apply(MmMedicationResponse mmMedicationResponse) throws Exception {

                                 // A response without a medicine yields MedicineImpl.DEFAULT
                                 // instead of null, so the Single succeeds and the presenter shows
                                 // that default medication.
                                 if (mmMedicationResponse.getMedicine() == null) {
                                     return MedicineImpl.DEFAULT;
                                 }
                                 return mmMedicationResponse.getMedicine();
                             }
                         });

    }

    @Override
    public Single<String> getMedlinesUrl(String profileId,
                                         String medId) {

        return repository.getMedlineResponse(medId)
                         .map(new Function<MmMedlineResponse, String>() {
                             @Override
                             public String apply(MmMedlineResponse mmMedlineResponse) throws Exception {
                                 String url = mmMedlineResponse.getUrl();
                                 // A missing URL becomes an empty string, which the fragment
                                 // treats as having no link, so it hides its button.
                                 return url == null ? "" : url;
                             }
                         });
    }




}
