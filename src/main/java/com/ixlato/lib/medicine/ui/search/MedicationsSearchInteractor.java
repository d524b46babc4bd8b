/*
 * Turns repository responses into the lists the presenter shows and adds the marker rows the
 * fragment relies on. Search results always end with a ManualAddingDrugItem, so a search with no
 * hits still offers manual adding. A profile with no medications gives a single EmptyMedicineItem
 * instead of an empty list. A null list in either response is treated as empty, and each response
 * list is copied into a new ArrayList before items are added.
 */
package com.ixlato.lib.medicine.ui.search;

import com.ixlato.lib.medicine.api.MmDrugsResponse;
import com.ixlato.lib.medicine.api.MmMedicationsResponse;
import com.ixlato.lib.medicine.api.MmRepository;
import com.ixlato.lib.medicine.models.IDrug;
import com.ixlato.lib.medicine.models.IMedicine;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MedicationsSearchInteractor implements MedicationsSearchContract.Interactor {

    private final MmRepository repository;

    public MedicationsSearchInteractor(MmRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<List<IDrug>> getSearchedDrugs(String searchedDrug) {
        return repository.fetchDrugsSearch(searchedDrug)
                .map(new Function<MmDrugsResponse, List<IDrug>>() {
                    @Override
                    public List<IDrug> apply(MmDrugsResponse drugsResponse) {

                        List<IDrug> responseDrugs;

                        // A null drug list becomes an empty one, so the result still gets its
                        // manual-add row.
                        if (drugsResponse.getDrugs() == null) {
                            responseDrugs = new ArrayList<>();
                        } else {
                            responseDrugs = new ArrayList<>(drugsResponse.getDrugs());
                        }

                        // For example, three found drugs give four items with the manual row last,
                        // and a null list gives just the manual row.
                        responseDrugs.add(ManualAddingDrugItem.newInstance());

                        return responseDrugs;
                    }
                });
    }

    @Override
    public Single<List<IMedicine>> getMedications(String profileId) {
        return repository.fetchUsersMedications(profileId)
                .map(new Function<MmMedicationsResponse, List<IMedicine>>() {
                    @Override
                    public List<IMedicine> apply(MmMedicationsResponse medicationsResponse) {
                        List<IMedicine> responseMedications;
                        if (medicationsResponse.getMedications() == null) {
                            responseMedications = new ArrayList<>();
                        } else {
                            // Copied so the added marker goes into a list owned here, not the one
                            // held by the response.
                            responseMedications = new ArrayList<>(medicationsResponse.getMedications());
                        }

                        // Because of this marker, the presenter caches a list of size 1 for an
                        // empty profile, and its cache check treats that as present.
                        if (responseMedications.isEmpty()) {
                            responseMedications.add(new EmptyMedicineItem());
                        }

                        return responseMedications;
                    }
                });
    }
}
