/*
 * Loads and saves a child's diabetes settings as a journal entry through the journal API, wrapping
 * blocking calls in observables for the presenter. getSettingsItems fetches entries of the
 * settings type, remembers the first entry's id and converts that entry to DiabetesSettingsData,
 * or yields an empty optional when there are none. saveSettings serializes the data to JSON and
 * either uploads a new entry or updates the one whose id was remembered, so an update depends on
 * an earlier load. The blocking calls run inside map, on whatever scheduler the caller subscribes
 * on.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.settings;

import android.content.Context;

import com.ixlato.lib.component.utils.DhOptional;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.List;

public class DiabetesSettingsInteractor implements DiabetesSettingsContract.Interactor {

    private final Context context;
    private final JournalApiService apiService;
    private final String childId;
    /**
     * Id of the loaded entry. It stays null until getSettingsItems finds an entry, and it is sent
     * both inside the saved entry and as the update argument.
     */
    private String id;
    private final Journal.DiabetesSettings settings = Journal.DiabetesSettings.INSTANCE;

    public DiabetesSettingsInteractor(Context context, JournalApiService apiService, String childId) {
        this.context = context;
        this.apiService = apiService;
        this.childId = childId;
    }

    @Override public Observable<DhOptional<DiabetesSettingsData>> getSettingsItems() {
        // Observable.just(context) only seeds the chain. The blocking request runs inside map when
        // the observable is subscribed, not when this method is called.
        return Observable.just(context).map(new Function<Context, DhOptional<DiabetesSettingsData>>() {
            @Override public DhOptional<DiabetesSettingsData> apply(Context context) {

                List<ChildJournalEntry> entries = apiService.getJournalsByType(childId, settings.getType())
                        .blockingGet().getEntries();
                if (DhUtils.isEmpty(entries)) {
                    // Nothing is configured yet. No settings.
                    // Return null, which will be picked up by PRESENTER and make it start SETUP screen.
                    return new DhOptional<>(null);

                } else {
                    // Only the first entry is used.
                    ChildJournalEntry entry = entries.get(0);
                    // Save local id for future use (ex. updating)
                    id = entry.getId();
                    DiabetesSettingsData item = settings.getData(entry);
                    return new DhOptional<>(item);
                }
            }
        });
    }

    @CheckReturnValue
    @Override public Observable<Boolean> saveSettings(DiabetesSettingsData data, boolean isSetup) {
        return Observable.just(data).map(new Function<DiabetesSettingsData, Boolean>() {
            @Override public Boolean apply(DiabetesSettingsData data) {

                // Creation and update times are both set to now in whole seconds. For example,
                // 12345678 ms becomes "12345".
                String timeNow = String.valueOf(System.currentTimeMillis() / 1000L);
                JsonObject json = Journal.GSON.toJsonTree(data).getAsJsonObject();
                ChildJournalEntry entry = new ChildJournalEntry(id, settings.getType(), json, timeNow, timeNow);

                ChildJournalResponse response;

                if (isSetup) {
                    // Setup creates a new entry on the server
                    response = apiService.uploadJournal(entry, childId).blockingGet();
                } else {
                    // Otherwise the existing entry is updated
                    response = apiService.updateJournal(entry, id, childId).blockingGet();
                }

                // Success means the response carried an entry. A failed request throws from
                // blockingGet and reaches the subscriber's error path instead.
                return response.getEntry() != null;
            }
        });
    }
}
