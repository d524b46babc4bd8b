/*
 * Stand-in for the patient-portal SDK's SummaryViewModel (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.models.BookSummaryCollection;

import java.util.ArrayList;
import java.util.List;

/** The education books assigned to the patient (or visit), loaded once and shared by the screens. */
public class SummaryViewModel extends ViewModel {

    public interface ErrorListener {
        void onServiceError(WebServiceFailedException exception);
    }

    private final List<ErrorListener> errorListeners = new ArrayList<>();
    private MutableLiveData<BookSummaryCollection> summaries;

    public LiveData<BookSummaryCollection> getSummaryForPatient(PatientContext context) {
        return load(context);
    }

    public LiveData<BookSummaryCollection> getSummaryForEncounter(EncounterContext context) {
        return load(context);
    }

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    private LiveData<BookSummaryCollection> load(PatientContext context) {
        if (summaries == null) {
            summaries = new MutableLiveData<>();
            EducationServices.create(context, "GetBookSummaries", BookSummaryCollection.class)
                    .setCompleteListener(result -> summaries.setValue(result))
                    .setErrorListener(exception -> {
                        summaries = null;
                        for (ErrorListener listener : new ArrayList<>(errorListeners)) {
                            listener.onServiceError(exception);
                        }
                    })
                    .run();
        }
        return summaries;
    }
}
