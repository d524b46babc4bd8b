/*
 * Describes a multi-select question configured by a list of values, optional descriptions and an
 * unselected text, all set from JSON. getQuestionView supplies the multi-select widget view.
 * getPrettyAnswer takes the superclass's pretty answer, reads it as a JSON array and turns it into
 * one element per line. Parcelling writes the superclass part, then values, unselectedText and
 * descriptions, in the order the Parcel constructor reads them.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileMultiSelectNumberWidgetFormView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileMultiSelectNumberProperty extends BaseProperties implements IEntryQuestionProperties {

    public static final String TYPE = "MultiSelectPickerNumber";

    @Expose
    @SerializedName("values")
    private List<String> values;

    @Expose
    @SerializedName("unselected_text")
    private String unselectedText;

    @Expose
    @SerializedName("descriptions")
    private List<String> descriptions;

    /**
     * Replaces a missing list with an empty one stored in the field, so later calls return the
     * same list and callers need no null check; getDescriptions has no such fallback and can
     * return null.
     */
    public List<String> getValues() {
        if (values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        return new ProfileMultiSelectNumberWidgetFormView(activity, answersSubject);
    }

    @Override
    public String getPrettyAnswer(Context context, String answer, Map<String, String> answers) {
        // The superclass result is expected to be JSON array text, which formatAnswer reshapes for
        // display.
        String prettyAnswer = super.getPrettyAnswer(context, answer, answers);
        return formatAnswer(prettyAnswer);
    }

    /**
     * Example: ["1","2","3"] gives "1\n2\n3", [] gives "", and empty or null input skips parsing
     * and gives "". If the text is not a JSON array or an element can't be read as a string, the
     * exception is logged and whatever lines were joined before the failure are returned.
     */
    private static String formatAnswer(String answer) {
        String results = "";
        if (!TextUtils.isEmpty(answer)) {
            try {
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(answer).getAsJsonArray();

                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    String value = jsonArray.get(i).getAsString();
                    // The first element starts the string so newlines fall only between elements,
                    // never before the first or after the last.
                    if (i == 0) {
                        results = value;
                    } else {
                        results = results + "\n" + value;
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "MultiSelectList: Error pretty printing: %s", answer);
            }
        }
        return results;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the raw field, which can still be null if getValues() was never called; the order
        // here must match the three reads in the Parcel constructor.
        dest.writeStringList(this.values);
        dest.writeString(this.unselectedText);
        dest.writeStringList(this.descriptions);
    }

    public ProfileMultiSelectNumberProperty() {
        super();
    }

    protected ProfileMultiSelectNumberProperty(Parcel in) {
        super(in);
        this.values = in.createStringArrayList();
        this.unselectedText = in.readString();
        this.descriptions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ProfileMultiSelectNumberProperty> CREATOR = new Parcelable.Creator<ProfileMultiSelectNumberProperty>() {
        @Override
        public ProfileMultiSelectNumberProperty createFromParcel(Parcel source) {
            return new ProfileMultiSelectNumberProperty(source);
        }

        @Override
        public ProfileMultiSelectNumberProperty[] newArray(int size) {
            return new ProfileMultiSelectNumberProperty[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
