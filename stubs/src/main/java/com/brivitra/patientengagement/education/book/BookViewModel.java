/*
 * Stand-in for the patient-portal SDK's BookViewModel (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.book;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.models.Book;
import com.brivitra.patientengagement.education.viewmodels.EducationServices;

import java.util.ArrayList;
import java.util.List;

/** One education book's pages, loaded once per title. */
public class BookViewModel extends ViewModel {

    public interface ErrorListener {
        void onServiceError(WebServiceFailedException exception);
    }

    private final List<ErrorListener> errorListeners = new ArrayList<>();
    private MutableLiveData<Book> book;
    private String titleId;

    public LiveData<Book> getBookForPatient(String titleId, PatientContext context) {
        return load(titleId, context);
    }

    public LiveData<Book> getBookForEncounter(String titleId, EncounterContext context) {
        return load(titleId, context);
    }

    public void addErrorListener(ErrorListener listener) {
        errorListeners.add(listener);
    }

    private LiveData<Book> load(String titleId, PatientContext context) {
        if (book == null || !titleId.equals(this.titleId)) {
            this.titleId = titleId;
            book = new MutableLiveData<>();
            final MutableLiveData<Book> target = book;
            IWebService<Book> service = EducationServices.create(context, "GetBook", Book.class);
            service.addParameter("TitleID", titleId);
            service.setCompleteListener(target::setValue)
                    .setErrorListener(exception -> {
                        for (ErrorListener listener : new ArrayList<>(errorListeners)) {
                            listener.onServiceError(exception);
                        }
                    })
                    .run();
        }
        return book;
    }
}
