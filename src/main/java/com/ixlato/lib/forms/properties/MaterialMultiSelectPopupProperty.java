/*
 * Describes a multi-select popup question whose options and placeholder come from the "values" and
 * "placeholder" JSON keys through Gson, and creates a MaterialMultiSelectPopupPickerView for it.
 * getPrettyAnswer takes the answer string produced by the base class, parses it into a list of
 * chosen answers, maps them through the configured values, and joins the results. Parceling writes
 * the base fields first, then values, then placeholder, and the Parcel constructor must read them
 * back in that same order.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialMultiSelectPopupPickerView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;

public class MaterialMultiSelectPopupProperty extends BaseProperties {
    public static final String TYPE = "material_multi_select_picker_popup";

    @Expose
    @SerializedName("placeholder")
    private String placeholder;

    @Expose
    @SerializedName("values")
    private List<SelectionValue> values;

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity,
                                                     final BehaviorSubject<DhFormsImmutableMap> formSubject) {
        return new MaterialMultiSelectPopupPickerView(activity, formSubject);
    }

    @Override
    public String getPrettyAnswer(final Context context, final String answerJson,
                                  final Map<String, String> questionIdToAnswerJson) {
        // The base class result is the raw multi-select answer, which is parsed as a JSON string
        // array on the next step. It is not the final display text.
        final String multiSelectAnswerJson = super.getPrettyAnswer(context,
                answerJson, questionIdToAnswerJson);
        final List<String> multiSelectAnswers =
                DhFormUtils.convertJsonStringArrayToList(multiSelectAnswerJson);
        // Each stored answer is looked up against the configured SelectionValue list, so the
        // result depends on values being the same list the answer was recorded with.
        final List<String> multiSelectDisplay =
                SelectionValue.answersToDisplay(multiSelectAnswers, values);

        // The newline separator puts each chosen option on its own line. For example, two chosen
        // answers give two display lines.
        return SelectionValue.prettyPrintDisplay("\n", multiSelectDisplay);
    }

    public List<SelectionValue> getValues() {
        return values;
    }

    public void setValues(List<SelectionValue> values) {
        this.values = values;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(final String placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order (values, then placeholder) must match the reads in the Parcel
        // constructor. Otherwise the two fields get each other's bytes.
        dest.writeTypedList(this.values);
        dest.writeString(this.placeholder);
    }

    public MaterialMultiSelectPopupProperty() {
    }

    protected MaterialMultiSelectPopupProperty(Parcel in) {
        super(in);
        // Reads follow the order writeToParcel used. writeTypedList writes a marker for a null
        // list, so a null values field comes back as null, not as an empty list.
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
        this.placeholder = in.readString();
    }

    public static final Parcelable.Creator<MaterialMultiSelectPopupProperty> CREATOR = new Parcelable.Creator<MaterialMultiSelectPopupProperty>() {
        @Override
        public MaterialMultiSelectPopupProperty createFromParcel(Parcel source) {
            return new MaterialMultiSelectPopupProperty(source);
        }

        @Override
        public MaterialMultiSelectPopupProperty[] newArray(int size) {
            return new MaterialMultiSelectPopupProperty[size];
        }
    };
}
