/*
 * Loads one physician for an id fixed at construction. It calls the repository, unwraps the
 * response, and runs the physician's setup before emitting it.
 */
package com.ixlato.nationwide.ui.home.doc.views;

import com.ixlato.nationwide.api.responses.DoctorResponse;
import com.ixlato.nationwide.api.rest.NationwideRepository;
import com.ixlato.nationwide.data.Physician;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import org.koin.java.KoinJavaComponent;

public class DoctorInteractor implements DoctorContract.Interactor {

    private String id;
    private NationwideRepository repository;

    /**
     * Looks up the repository in Koin, so Koin must already hold a NationwideRepository.
     */
    public DoctorInteractor(String id){
        this(id, KoinJavaComponent.get(NationwideRepository.class));
    }

    /**
     * Lets a caller pass the repository in directly instead of resolving it from Koin.
     */
    public DoctorInteractor(String id, NationwideRepository repo){
        this.id = id;
        this.repository = repo;
    }

    @Override
    @CheckReturnValue
    public Observable<Physician> getDoctor(){

        // If the response holds no doctor, RxJava 2 turns map's null return into an error, which
        // reaches the subscriber's error path.
        return repository.getDoctor(id)
                .map(new Function<DoctorResponse, Physician>() {
                    @Override
                    public Physician apply(DoctorResponse doctorResponse) {
                        return doctorResponse.getDoctor();
                    }
                })
                .map(new Function<Physician, Physician>() {
                    @Override
                    public Physician apply(Physician doctor) {

                        // setup changes the Physician in place before any subscriber sees it.
                        doctor.setup();

                        return doctor;
                    }
                });
    }

    @Override
    public String getDoctorId() {
        return id;
    }
}
