/*
 * Saves a medication through MmRepository. It creates the medication when the medicine has no id
 * and updates it otherwise. If a local image file is attached, it uploads the file first, writes
 * the returned image reference into the medicine and deletes the local file, and only then chains
 * the create or update request. A response without a medicine maps to MedicineImpl.DEFAULT instead
 * of failing. Deletion goes straight to the repository by id.
 */
package com.ixlato.lib.medicine.ui.manage;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.api.MmImageResponse;
import com.ixlato.lib.medicine.api.MmMedicationResponse;
import com.ixlato.lib.medicine.api.MmRepository;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.MedicineImpl;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.io.File;

import timber.log.Timber;

public class MedicationManageInteractor implements MedicationManageContract.Interactor {

    private final MmRepository repository;

    public MedicationManageInteractor(MmRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<IMedicine> updateMedication(final String profileId, final IMedicine medicine) {
        // An empty id means the medication has not been stored yet, so every branch in this block
        // ends in createMed.
        if (DhUtils.isEmpty(medicine.getId())) {
            if (medicine.getImageFile() != null) {
                // flatMap starts the create only after the upload has succeeded and the image has
                // been applied. An upload error fails the whole Single, so nothing is created.
                return uploadImage(profileId, medicine).map(updateMedicineWithImage(medicine)).flatMap(new Function<IMedicine, Single<IMedicine>>() {
                    @CheckReturnValue
                    @Override
                    public Single<IMedicine> apply(IMedicine medicine) throws Exception {
                        return createMed(profileId, medicine);
                    }
                });
            }
            return createMed(profileId, medicine);
        }
        // An existing medication with a newly picked local picture follows the same upload chain
        // but ends in an update.
        if (medicine.getImageFile() != null) {
            return uploadImage(profileId, medicine).map(updateMedicineWithImage(medicine)).flatMap(new Function<IMedicine, Single<IMedicine>>() {
                @CheckReturnValue
                @Override
                public Single<IMedicine> apply(IMedicine medicine) throws Exception {
                    return updateMed(profileId, medicine);
                }
            });
        }
        // A missing image is sent as an empty string
        String image = medicine.getImage();
        // A non-empty value is written back unchanged, so in effect only null is replaced here.
        if (image != null && !image.isEmpty()) {
            medicine.setImage(image);
        } else {
            medicine.setImage("");
        }
        return updateMed(profileId, medicine);
    }

    @Override
    public Completable deleteMedication(String profileId, IMedicine medicine) {
        return repository.deleteMedication(profileId, medicine.getId());
    }

    /**
     * Mutates the given medicine in place and returns that same instance, so the next step sends
     * the object the caller passed in.
     */
    private Function<MmImageResponse, IMedicine> updateMedicineWithImage(final IMedicine medication) {
        return new Function<MmImageResponse, IMedicine>() {
            @Override
            public IMedicine apply(MmImageResponse mmImageResponse) throws Exception {
                medication.setImage(mmImageResponse.getImage());
                File f = medication.getImageFile();
                if (f != null) {
                    // The delete result is only logged, and a failed delete does not stop the
                    // save.
                    Timber.d("deleted: %s file %s", String.valueOf(f.delete()), f);
                }
                // Because the file reference is cleared here, a retry after a failed create or
                // update skips the upload and reuses the image reference that was already set.
                medication.setImageFile(null);
                return medication;
            }
        };
    }

    @CheckReturnValue
    private Single<MmImageResponse> uploadImage(String profileId, IMedicine medicine) {
        return repository.uploadMedicationImage(profileId, medicine.getImageFile());
    }

    @CheckReturnValue
    private Single<IMedicine> updateMed(String profileId, IMedicine medication) {
        // The null check keeps the map from emitting null, which RxJava 2 does not allow, so
        // callers always get a medicine.
        return repository.updateMedication(profileId, medication).map(new Function<MmMedicationResponse, IMedicine>() {
            @Override
            public IMedicine apply(MmMedicationResponse mmMedicationResponse) throws Exception {
                if (mmMedicationResponse.getMedicine() == null) {
                    return MedicineImpl.DEFAULT;
                }
                return mmMedicationResponse.getMedicine();
            }
        });
    }

    @CheckReturnValue
    private Single<IMedicine> createMed(final String profileId, IMedicine medication) {
        // The same null-to-DEFAULT mapping as updateMed, applied to the create response.
        return repository.createMedication(profileId, medication).map(new Function<MmMedicationResponse, IMedicine>() {
            @Override
            public IMedicine apply(MmMedicationResponse mmMedicationResponse) throws Exception {
                if (mmMedicationResponse.getMedicine() == null) {
                    return MedicineImpl.DEFAULT;
                }
                return mmMedicationResponse.getMedicine();
            }
        });
    }
}
