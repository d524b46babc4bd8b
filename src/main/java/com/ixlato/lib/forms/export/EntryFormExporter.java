/*
 * Writes a list of form answer maps to a CSV file named with a timestamp in the app's external
 * cache directory and returns that file. The questions come from EntryFormSerializer and drive
 * both the header and every data row. Each question gives one column for its own text and one for
 * each additional header. Each answer map becomes one row whose cells are filled through the
 * question's properties. Rows are written in list order, and each is also logged at debug level.
 */
package com.ixlato.lib.forms.export;

import android.content.Context;

import com.ixlato.lib.forms.EntryFormSerializer;
import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.forms.IEntryFormQuestion;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.supercsv.io.CsvListWriter;
import org.supercsv.prefs.CsvPreference;

import timber.log.Timber;

public class EntryFormExporter {
    /**
     * Prefix of the file name. The full name is this prefix, then the current time formatted as
     * yyyyMMdd_HHmmss, then FILE_EXTENSION.
     */
    public static final String FILE_NAME = "export_";
    public static final String FILE_EXTENSION = ".csv";
    public static final String TAG = "EntryFormExporter";

    public static File getCsvFile(Context context, IEntryForm form, ArrayList<Map<String, String>> answers) {
        ArrayList<IEntryFormQuestion> questions = EntryFormSerializer.getFormQuestions(form);
        CsvListWriter writer;
        File file = null;
        File cacheDir = context.getExternalCacheDir();
        // A timestamp to the second, formatted with SimpleDateFormat's default locale and time
        // zone, which makes each export's name.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        try {
            file = new File(cacheDir, FILE_NAME + date + FILE_EXTENSION);
            // The writer wraps the FileWriter. The inner finally closes it whether or not a row
            // write fails, and any IOException still reaches the outer catch.
            writer = new CsvListWriter(new FileWriter(file), CsvPreference.STANDARD_PREFERENCE);
            try {
                List<String> header = getHeaderRow(questions);
                // The header comes from the same question list, in the same order, as each row, so
                // header column i labels cell i of every row.
                writer.writeHeader(header.toArray(new String[header.size()]));
                for (int i = 0, size = answers.size(); i < size; i++) {
                    List<String> row = getPrettyAnswerRow(context, questions, answers.get(i));
                    writer.write(row);
                    Timber.d(i + "| " + printDebugRow(row));
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Timber.e(e, "IOException");
            // file is assigned before the writer is opened, so a failure while opening or while
            // writing still reaches this delete.
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        // IO failures are logged, never thrown. If writing fails, any partial file is deleted
        // and null is returned.
        return file;
    }

    /**
     * Gets the header row for the CSV file.
     */
    private static List<String> getHeaderRow(ArrayList<IEntryFormQuestion> questions) {
        List<String> headers = new ArrayList<>();
        for (int i = 0, size = questions.size(); i < size; i++) {
            IEntryFormQuestion question = questions.get(i);
            //first add the question text of the normal question
            headers.add(question.getQuestionText());
            //now add the additional headers
            String[] additionalHeaders = question.getProperties().getAdditionalColumnHeaders();
            // Additional headers come right after their question's own column, and a null or empty
            // array adds none. A plain question spans one column, and a question with two extra
            // headers spans three.
            if (additionalHeaders != null && additionalHeaders.length > 0) {
                for (String additionalHeader : additionalHeaders) {
                    headers.add(additionalHeader);
                }
            }
        }
        return headers;
    }

    /**
     * Gets the answer row we need to write for the answer set with the answers.
     */
    private static List<String> getPrettyAnswerRow(Context context, ArrayList<IEntryFormQuestion> questions,
                                                   Map<String, String> answerSet) {
        List<String> answers = new ArrayList<>();
        for (int i = 0, size = questions.size(); i < size; i++) {
            IEntryFormQuestion question = questions.get(i);
            //first the main answer
            answers.add(question.getProperties().getPrettyAnswer(context, question.getKey(), answerSet));
            //now get the additional values
            String[] additionalAnswerKey = question.getProperties().getAdditionalColumnKeys();
            if (additionalAnswerKey != null && additionalAnswerKey.length > 0) {
                // Each additional key adds one cell. Its count must equal the count of additional
                // headers from getHeaderRow, or later cells shift under the wrong header.
                for (String anAdditionalAnswerKey : additionalAnswerKey) {
                    answers.add(question.getProperties().getPrettyPrintAdditionalAnswer
                            (context, anAdditionalAnswerKey, answerSet));
                }
            }
        }
        return answers;
    }

    private static String printDebugRow(List<String> row) {
        // Joins the cells, each followed by a separator, so [a, b] becomes "a | b | ". It is used
        // only for the debug log line.
        String debugRow = "";
        for (int i = 0, size = row.size(); i < size; i++) {
            debugRow += row.get(i) + " | ";
        }
        return debugRow;
    }

}
