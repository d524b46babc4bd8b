/*
 * Exposes the patient's COVID status as LiveData held by a ViewModel, and loads it from the server
 * at most once per ViewModel instance. The first getCovidStatus call creates the holder and starts
 * the request. A completed request posts the parsed status, and any error posts null, so observers
 * see null as the failure signal.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

public class CovidStatusViewModel extends ViewModel {
    private MutableLiveData<CovidStatus> covidStatus;

    private void loadCovidStatus(PatientContext context) {
        WebService<CovidStatus> webService = CovidStatus.fetch(context);
        webService.setCompleteListener(new OnWebServiceCompleteListener<CovidStatus>() {
            @Override
            public void onWebServiceComplete(CovidStatus status) {
                covidStatus.setValue(status);
            }
        });
        webService.setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException exception) {
                covidStatus.setValue(null);
            }
        });
        webService.run();
    }

    public LiveData<CovidStatus> getCovidStatus(PatientContext context) {
        // Later calls return the same holder and ignore their context, so passing a different
        // patient context does not start a new load.
        if (covidStatus == null) {
            covidStatus = new MutableLiveData<>();
            loadCovidStatus(context);
        }
        return covidStatus;
    }
}
