package com.ixlato.lib.forms;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DhFormUtils {
    public static final String TAG = "DhFormUtils";

    public static final String DATA_EXTRA_QUESTION_KEY = "question_key";

    /**
     * This puts a grouping comma every three digits and has no fraction part. getDecimals() adds
     * the fraction part.
     */
    private static String NUMBER_FORMAT = "###,###,###,###,##0";

    public static Intent getDefaultDataIntent(@NonNull String questionKey) {
        return addDefaultDataIntent(new Intent(), questionKey);
    }

    public static Intent addDefaultDataIntent(@NonNull Intent intent, @NonNull String questionKey) {
        intent.putExtra(DATA_EXTRA_QUESTION_KEY, questionKey);
        return intent;
    }

    @Nullable
    public static String getQuestionKeyFromDataIntent(@NonNull Intent data) {
        return data.getStringExtra(DATA_EXTRA_QUESTION_KEY);
    }

    public static void performShakeOnView(Context context, View view) {
        final int amplitude = context.getResources().getDimensionPixelOffset(R.dimen.dh_forms_view_shake_delta);
        DhUtils.performShakeOnView(view, amplitude);
    }

    @NonNull
    public static JsonObject getPostObject(@NonNull Map<String, String> answers) {
        JsonObject postObject = new JsonObject();
        JsonParser parser = new JsonParser();
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            String questionTag = answer.getKey();
            String answerValue = answer.getValue();
            if (!DhUtils.isEmpty(answerValue)) {
                try {
                    postObject.add(questionTag, parser.parse(answerValue));
                } catch (JsonSyntaxException e) {
                    postObject.addProperty(questionTag, answerValue);
                }
            }
        }
        return postObject;
    }

    @Nullable
    public static String getFormattedNumber(@Nullable String number) {
        if (DhUtils.isEmpty(number)) {
            return number;
        }
        //NOTE: the formatting needs to be done for the display and not affect the accuracy of the reading
        final int decimals = getNumberDecimals(number);
        String format = NUMBER_FORMAT + getDecimals(decimals);
        NumberFormat numberFormat = new DecimalFormat(format);
        try {
            number = numberFormat.format(Double.parseDouble(number));
        } catch (NumberFormatException e) {
            //NOP leave number unchanged
        }
        return number;
    }

    @NonNull
    private static String getDecimals(int decimals) {
        if (decimals > 0) {
            StringBuilder decimalsBuilder = new StringBuilder();
            for (int i = 0; i < decimals; i++) {
                if (i == 0) {
                    decimalsBuilder.append(".");
                }
                decimalsBuilder.append("#");
            }
            return decimalsBuilder.toString();
        }

        return "";
    }

    private static int getNumberDecimals(String number) {
        // Without a dot the whole string's length is counted. This does no harm because "#" digits
        // are optional, so "1234" still prints "1,234".
        String[] numberSplit = number.split("\\.");
        int decimals = 0;
        if (numberSplit.length > 0) {
            decimals = numberSplit[numberSplit.length - 1].length();
        }
        return decimals;
    }

    /**
     * This never returns null. Bad JSON, a value that is not an array, or a non-primitive element
     * is logged, and the items read before the failure are kept.
     */
    public static ArrayList<String> convertJsonStringArrayToList(@Nullable String answer) {
        ArrayList<String> selections = new ArrayList<>();
        if (!DhUtils.isEmpty(answer)) {
            try {
                JsonArray array = new JsonParser().parse(answer).getAsJsonArray();
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    selections.add(array.get(i).getAsString());
                }
            } catch (Exception e) {
                Timber.e(e, "Error converting jsonArrayStr to selected items: %s", answer);
            }
        }

        return selections;
    }

    /**
     * This is the inverse of convertJsonStringArrayToList. ["a","b"] gives "[\"a\",\"b\"]".
     */
    public static String convertStringListToJsonStringArray(@NonNull List<String> selectedQuestionValues) {
        JsonArray jsonArray = new JsonArray();
        int size = selectedQuestionValues.size();
        for (int i = 0; i < size; i++) {
            jsonArray.add(selectedQuestionValues.get(i));
        }
        return jsonArray.toString();
    }

    @NonNull
    public static JsonObject switchKeyToApiRepresentationKey(@NonNull IEntryForm questionSet, @NonNull JsonObject object) {
        return switchKeyToApiRepresentationKey(EntryFormSerializer.getFormQuestions(questionSet), object);
    }

    @NonNull
    public static JsonObject switchKeyToApiRepresentationKey(@NonNull List<IEntryFormQuestion> questions, @NonNull JsonObject object) {
        // Re-parsing makes a deep copy, so the remove and add below leave the caller's object
        // untouched.
        JsonObject apiObject = new JsonParser().parse(object.toString()).getAsJsonObject();
        int size = questions.size();
        for (int i = 0; i < size; i++) {
            IEntryFormQuestion question = questions.get(i);
            String name = question.getApiRepresentationKey();
            if (!DhUtils.isEmpty(name)) {
                String key = question.getKey();
                // If the key is absent, remove() returns null and Gson stores a JSON null under
                // the new name. The renamed entry moves to the end of the object.
                JsonElement answer = apiObject.remove(key);
                apiObject.add(name, answer);
            }
        }
        return apiObject;
    }


    /**
     * Checks whether there is a next editable field after the currently focused view.
     * If there is none then it will close the keyboard and clear the focus on the view.
     *
     * @param view    the <code>TextView</code> the field that is currently focused on
     * @param actionId the action id from onEditorAction
     * @param activity the activity that holds the field views
     * @return true if there was no next view, the keyboard was closed and the focus cleared
     * otherwise return false (meaning let the system handle the action)
     */
    public static boolean handleEditorAction(@NonNull final TextView view, final int actionId, @NonNull final AppCompatActivity activity) {
        // Only NEXT and DONE are handled. Any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            // Candidates come from the whole window in FOCUS_DOWN order, so "next" means the next
            // EditText below the current one.
            final List<View> focusables = activity.findViewById(android.R.id.content).getRootView().getFocusables(View.FOCUS_DOWN);
            // Only EditText views are kept as focus candidates
            for (int ii = focusables.size() - 1; ii >= 0; ii--) {
                View v = focusables.get(ii);
                if (!(v instanceof EditText)) {
                    focusables.remove(ii);
                }
            }

            View nextFocusView = null;
            boolean foundCurrent = false;
            final int size = focusables.size();
            for (int i = 0; i < size; i++) {
                final View newFocus = focusables.get(i);
                if (newFocus == view) {
                    //found the current view mark it
                    foundCurrent = true;
                } else if (foundCurrent) {
                    // found the next focus but the current needs to be found first
                    nextFocusView = newFocus;
                    break;
                }
            }

            // If the current view is not among the candidates, this stays null and the focus is
            // cleared.
            if (nextFocusView != null) {
                // Let the system handle the action
                return false;
            }

            // No next field, so clear the focus and close the keyboard
            view.clearFocus();
            DhUtils.closeKeyboard(view.getWindowToken(), activity);
            return true;
        }
        return false;
    }

    public static void handleFocusChange(boolean hasFocus, @NonNull final EditText view) {
        if (hasFocus) {
            // Puts the cursor after the existing text when the field gains focus.
            view.setSelection(view.length());
        }
    }

}
