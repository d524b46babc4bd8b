/*
 * Does the journal entry screen's data work against JournalApiService, wrapping each operation in
 * an Observable whose map step makes blocking API calls when subscribed. getEntryForm loads the
 * form definition from an asset and pairs it with answers fetched for an existing id or taken from
 * the prefilled answers. saveAnswers turns the answers into JSON plus a timestamp and uploads or
 * updates depending on whether id is empty, and deleteEntry removes the entry when there is an id.
 * Growth chart entries carry a due_date kept in NicuDueDateManager, and saving a changed date
 * rewrites older growth chart entries that held the previous one.
 */
package com.ixlato.lib.nchmc.tools.ui.base.entry;

import android.content.Context;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormBuilderSingleton;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.nchmc.tools.Journal;
import com.ixlato.lib.nchmc.tools.api.JournalApiService;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalResponse;
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalsResponse;
import com.ixlato.lib.nchmc.tools.ui.nicu.NicuDueDateManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class JournalEntryInteractor implements JournalEntryContract.Interactor {


    private final JournalApiService apiService;

    private Context context;
    private String id;
    private Journal journal;
    private Map<String, String> prefilledAnswers;
    private final String childId;

    public JournalEntryInteractor(Context context, String id, Journal journal, String childId, HashMap<String, String> prefilledAnswers) {
        // Only the application context is kept, so this object does not hold on to the calling
        // Activity.
        this.context = context.getApplicationContext();
        this.id = id;
        this.journal = journal;
        this.prefilledAnswers = prefilledAnswers;
        apiService = KoinJavaComponent.get(JournalApiService.class);
        this.childId = childId;
    }

    @CheckReturnValue
    @Override
    public Observable<JournalEntryContract.ViewModel> getEntryForm() {
        // Observable.just only supplies a value. The work in map, including the blocking network
        // call, runs on the subscribing thread and blocks it until the API replies.
        return Observable.just(context)
           .map(new Function<Context, JournalEntryContract.ViewModel>() {
               @Override
               public JournalEntryContract.ViewModel apply(Context context) {

                   Map<String, String> data = null;
                   if (!DhUtils.isEmpty(id)) {
                       // An API error is rethrown by blockingGet and ends the Observable with
                       // onError.
                       final ChildJournalResponse response = apiService.getJournal(id, childId).blockingGet();

                       ChildJournalEntry entry = response.getEntry();

                       // A response without an entry is treated as a failure, not as an empty
                       // form.
                       if (entry == null) {
                           throw new RuntimeException(
                                   "Error entry for id: " + id + " key: " + journal.getType() + " is null");
                       } else {

                           data = getEntryMap(journal, entry, childId);

                           // For growth charts the child's stored due date overwrites any saved
                           // due_date, so the form shows the current value.
                           if (DhUtils.equals(
                                   entry.getType(),
                                   Journal.NicuGrowthChart.INSTANCE.getType())) {

                               handleDisplayingGrowthChartDueDate(data, context, childId);
                           }

                       }
                   } else {
                       if (null == prefilledAnswers) {
                           data = new HashMap<>();
                       } else {
                           // Prefilled answers are used as they are, so the following put adds
                           // key_child_id to this interactor's own prefilledAnswers map.
                           data = prefilledAnswers;
                       }
                       data.put("key_child_id", childId);
                   }

                   final IEntryForm entryForm = getEntryForm(context, journal);
                   entryForm.resetForm(); // clear old form if any

                   return new JournalEntryContract.ViewModel(entryForm, data);
               }
           });
    }

    @CheckReturnValue
    public Observable<Boolean> saveAnswers(Map<String, String> answers) {
        return Observable.just(answers)
                .map(new Function<Map<String, String>, Boolean>() {
                    @Override
                    public Boolean apply(Map<String, String> answers) {
                        // Example: a timestamp answer "1200" becomes 1200000 ms here and is sent
                        // below as "1200" seconds.
                        final long time = getTimeFromMap(answers);
                        final JsonObject jsonObject = getJsonFromMap(answers);


                        if (DhUtils.equals(
                                journal.getType(),
                                Journal.NicuGrowthChart.INSTANCE.getType())) {
                            // A changed due date is stored and older entries are rewritten before
                            // this entry is uploaded, each with its own blocking call.
                            handleSavingOfGrowthChartDueDate(context, answers, journal, childId, apiService);
                        }

                        final ChildJournalEntry entry = new ChildJournalEntry(
                                id,
                                journal.getType(),
                                jsonObject,
                                String.valueOf(time / 1000L), // seconds
                                String.valueOf(System.currentTimeMillis() / 1000L) // seconds
                        );

                        final ChildJournalResponse response;
                        if (DhUtils.isEmpty(id)) {
                            response = apiService.uploadJournal(entry, childId).blockingGet();
                        } else {
                            response = apiService.updateJournal(entry, id, childId).blockingGet();
                        }

                        // Success means the server sent an entry back. A null entry gives false
                        // instead of an error.
                        return response.getEntry() != null ? true : false;
                    }
                });
    }

    @CheckReturnValue
    @Override
    public Observable<Boolean> deleteEntry() {
        return Observable.just(context)
                .map(new Function<Context, Boolean>() {
                    @Override
                    public Boolean apply(Context context) {
                        // Without an id there is nothing on the server to delete, and true is
                        // still returned.
                        if (!DhUtils.isEmpty(id)) {
                            apiService.deleteJournal(id, childId).blockingAwait();
                        }
                        return true;
                    }
                });
    }

    /**
     * Reads the journal's form asset and parses it. A missing or empty asset throws, which in
     * getEntryForm ends the Observable with an error.
     */
    public static IEntryForm getEntryForm(Context context, Journal journal) {
        final String json = DhUtils.loadJsonFromAsset(context, journal.getEntryAsset());
        if (DhUtils.isEmpty(json)) {
            throw new IllegalStateException("Error the entry json for journal: " + journal.getType() + " is not valid or missing");
        }
        return DhFormBuilderSingleton.getInstance().getEntryFormFromJson(json);
    }

    public static JsonObject getJsonFromMap(Map<String, String> answers) {
        final JsonObject entryObject;
        // Empty answers give an empty JsonObject instead of going through getPostObject.
        if (answers.size() > 0) {
            entryObject = DhFormUtils.getPostObject(answers);
        } else {
            entryObject = new JsonObject();
        }
        return entryObject;
    }

    /**
     * Returns milliseconds. The answer under the journal's timestamp key is in seconds and is
     * multiplied by 1000, so "90" gives 90000. A missing answer falls back to the current time in
     * seconds, and an unparsable one is logged and the current millisecond time is returned as it
     * is.
     */
    private long getTimeFromMap(Map<String, String> answers) {
        String timestampSec = answers.get(journal.getTimestampKey(answers));
        if (DhUtils.isEmpty(timestampSec)) {
            timestampSec = String.valueOf(System.currentTimeMillis() / 1000L);
        }
        long time;
        try {
            time = Long.parseLong(timestampSec);
        } catch (NumberFormatException e) {
            Timber.e(e, "Error parsing time for journal key: " + journal.getType() + " with map key of timestamp");
            return System.currentTimeMillis();
        }
        return time * 1000L;
    }

    public static Map<String, String> getEntryMap(Journal journal,
                                                  ChildJournalEntry entry,
                                                  String childID) {

        // Flattens the entry's JSON data into strings: primitives give their value and arrays or
        // objects their JSON text, so {"a":5,"b":[1,2]} gives a="5" and b="[1,2]". On an
        // exception, keys copied before it stay. If the data is not an object, the result holds
        // only key_child_id.
        Map<String, String> data = null;
        if (entry.getData() != null) {
            try {
                Set<Map.Entry<String, JsonElement>> entries = entry.getData().getAsJsonObject().entrySet();
                data = new HashMap<>();

                for (Map.Entry<String, JsonElement> e : entries) {
                    JsonElement entryKey = e.getValue();


                    if (entryKey.isJsonPrimitive()) {
                        data.put(e.getKey(), entryKey.getAsString());
                    } else {
                        data.put(e.getKey(), entryKey.toString());
                    }
                }

                // Timestamp of the event as a UNIX time stamp
                data.put(journal.getTimestampKey(data), String.valueOf(entry.getTimestampSec()));

            } catch (Exception e) {
                Timber.e(e, "Error parsing entry map entryJson: %s", entry);
            }
        }

        if (null == data) {
            data = new HashMap<>();
        }

        // Added in every case, including when the entry has no data.
        data.put("key_child_id", childID);

        return data;
    }

    private static void handleDisplayingGrowthChartDueDate(Map<String, String> data,
                                                           Context context,
                                                           String childId) {

        // Overwrites any due_date in the map with the child's stored due date in seconds.
        data.put("due_date", NicuDueDateManager.getDueDateInSeconds(context, childId));
    }

    /**
     * Acts only when the new due_date is non-empty and differs from the stored one. It stores the
     * new date, fetches the child's growth chart entries and re-uploads each whose due_date equals
     * the previous stored date. The id, type and timestamp are kept and the modified time is set
     * to now. For example, with stored "100" and new "200", an entry holding "100" is sent with
     * the date the manager now reports, and one holding "50" is left alone.
     */
    private static void handleSavingOfGrowthChartDueDate(Context context,
                                                         Map<String, String> answers,
                                                         Journal journal,
                                                         String childId,
                                                         JournalApiService apiService) {

        String newDueDate = answers.get("due_date");
        String currentDueDate = NicuDueDateManager.getDueDateInSeconds(context, childId);

        if (!DhUtils.equals(newDueDate, currentDueDate) && !DhUtils.isEmpty(newDueDate)) {
            //update due date for the child
            NicuDueDateManager.setDuetDateInSeconds(context, newDueDate, childId);
            String updatedDueOnDate = NicuDueDateManager.getDueDateInSeconds(context, childId);
            //Readjust the existing journals

            ChildJournalsResponse response = apiService.getJournalsByType(childId, Journal.NicuGrowthChart.INSTANCE.getType()).blockingGet();
            List<ChildJournalEntry> entries = response.getEntries();
            if (null != entries) {

                for (int i = 0; i < entries.size(); i++) {
                    ChildJournalEntry entry = entries.get(i);
                    Map<String, String> entryMap = getEntryMap(journal, entry, childId);
                    String oldDueOnDate = entryMap.get("due_date");
                    if (DhUtils.equals(currentDueDate, oldDueOnDate)) {
                        handleDisplayingGrowthChartDueDate(entryMap, context, childId);
                        JsonObject jsonObject = getJsonFromMap(entryMap);

                        final ChildJournalEntry entryToUpload = new ChildJournalEntry(
                                entry.getId(),
                                entry.getType(),
                                jsonObject,
                                String.valueOf(entry.getTimestampSec()), // seconds
                                String.valueOf(System.currentTimeMillis() / 1000L) // seconds
                        );
                        // Each rewrite waits for the server. A failure throws out of the loop,
                        // leaving earlier entries rewritten and the new due date already stored
                        // locally.
                        apiService.updateJournal(entryToUpload, entryToUpload.getId(), childId).ignoreElement().blockingAwait();

                    }
                }
            }
        }
    }
}
