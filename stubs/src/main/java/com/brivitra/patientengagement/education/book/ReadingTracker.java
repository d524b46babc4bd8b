/*
 * Stand-in for the patient-portal SDK's ReadingTracker (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.education.models.BookPage;
import com.brivitra.patientengagement.education.status.ReadStatus;
import com.brivitra.patientengagement.education.viewmodels.EducationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the statuses the patient gives pages during a visit: they are kept while reading and
 * sent to the portal (Education/SetReadStatuses) when the book is paused or closed.
 */
public class ReadingTracker {

    private final EncounterContext context;
    private final List<String> pending = new ArrayList<>();
    private boolean stopped;

    public ReadingTracker(EncounterContext context) {
        this.context = context;
    }

    public void record(ReadStatus status, BookPage page) {
        if (!stopped) {
            pending.add(page.getIedId() + ":" + ReadStatus.getStatusCode(status));
        }
    }

    public void pause() {
        send();
    }

    public void stop() {
        send();
        stopped = true;
    }

    private void send() {
        if (pending.isEmpty()) {
            return;
        }
        IWebService<Object> service = EducationServices.create(context, "SetReadStatuses", Object.class);
        service.addParameter("Statuses", new ArrayList<>(pending));
        pending.clear();
        service.run();
    }
}
