/*
 * Describes a single-select radio question with options from "values" and a default index stored
 * as a string in "default", and creates a MaterialSingleSelectRadioView for it.
 * getDefaultSelection parses the index, getDefaultSelectedItem and getAdapterItems wrap
 * SelectionValue entries in MaterialRecyclerItemRadio items for the view's list, and
 * getPrettyAnswer turns a stored answer into display text. Parceling writes defaultSelection
 * before values, unlike the segmented property, and the constructor reads in that order.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialSingleSelectRadioView;
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemRadio;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MaterialSingleSelectRadioProperty extends BaseProperties {
    public static final String TYPE = "material_single_select_radio";

    @Expose
    @SerializedName("default")
    private String defaultSelection;

    @Expose
    @SerializedName("values")
    private List<SelectionValue> values;

    /**
     * Any parse failure, including a non-numeric or out-of-int-range string, gives -1, as does a
     * missing value. For example, "0" gives 0 and "abc" gives -1.
     */
    public int getDefaultSelection() {
        if (!(DhUtils.isEmpty(defaultSelection))) {
            try {
                return Integer.parseInt(defaultSelection);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Requires values to be set, since a null list throws NullPointerException here. With three
     * values, a default of "1" wraps values[1], while "3" or "-1" gives null, meaning nothing is
     * preselected.
     */
    public MaterialRecyclerItemRadio getDefaultSelectedItem() {
        int defaultSelection = getDefaultSelection();
        if (defaultSelection >= 0 && defaultSelection < values.size()) {
            return new MaterialRecyclerItemRadio(values.get(defaultSelection));
        }
        return null;
    }

    /**
     * Builds new wrapper items in the same order as values, so list positions line up with the
     * indices used by getDefaultSelection. It also needs values to be non-null.
     */
    public List<MaterialRecyclerItemRadio> getAdapterItems() {
        final List<MaterialRecyclerItemRadio> items = new ArrayList<>(values.size());

        final int size = values.size();
        for (int i = 0; i < size; i++) {
            items.add(new MaterialRecyclerItemRadio(values.get(i)));
        }

        return items;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(final AppCompatActivity activity,
                                                     final BehaviorSubject<DhFormsImmutableMap> formSubject) {
        return new MaterialSingleSelectRadioView(activity, formSubject);
    }

    @Override
    public String getPrettyAnswer(final Context context, final String answerJson,
                                  final Map<String, String> questionIdToAnswerJson) {
        // The base answer is a single string, so it is wrapped in a one-element list to reuse the
        // list-based SelectionValue helpers.
        final String singleSelectAnswer = super.getPrettyAnswer(context, answerJson, questionIdToAnswerJson);
        // An empty separator is used because at most one entry is expected for a single selection.
        final String singleSelectDisplay = SelectionValue.prettyPrintDisplay("",
                SelectionValue.displayToAnswer(Collections.singletonList(singleSelectAnswer), values));

        return singleSelectDisplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This order (defaultSelection, then values) is the reverse of MaterialSegmentedProperty.
        // The Parcel constructor here must keep matching it.
        dest.writeString(this.defaultSelection);
        dest.writeTypedList(this.values);
    }

    public MaterialSingleSelectRadioProperty() {
    }

    protected MaterialSingleSelectRadioProperty(Parcel in) {
        super(in);
        this.defaultSelection = in.readString();
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
    }

    public static final Parcelable.Creator<MaterialSingleSelectRadioProperty> CREATOR = new Parcelable.Creator<MaterialSingleSelectRadioProperty>() {
        @Override
        public MaterialSingleSelectRadioProperty createFromParcel(Parcel source) {
            return new MaterialSingleSelectRadioProperty(source);
        }

        @Override
        public MaterialSingleSelectRadioProperty[] newArray(int size) {
            return new MaterialSingleSelectRadioProperty[size];
        }
    };
}
