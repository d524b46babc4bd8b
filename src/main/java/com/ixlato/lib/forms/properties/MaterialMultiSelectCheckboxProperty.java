/*
 * Describes a multi-select checkbox question whose options are a list of SelectionValue entries,
 * filled by Gson from "values". getAdapterItems wraps each option as a checkbox item for a
 * recycler, getQuestionView builds the MaterialMultiSelectCheckboxView, and getPrettyAnswer uses
 * the same list to turn a stored answer into readable text. The list is parceled after the base
 * fields and read back with SelectionValue.CREATOR.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialMultiSelectCheckboxView;
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemCheckbox;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialMultiSelectCheckboxProperty extends BaseProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "material_multi_select_checkbox";

    /******************************************************************************************/
    /*************************************** MEMBERS ******************************************/
    /******************************************************************************************/

    @SerializedName("values")
    @Expose
    private List<SelectionValue> values;

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    public List<IDhSimpleRecyclerItem> getAdapterItems() {
        // Creates one MaterialRecyclerItemCheckbox per option, in the order of values, with the
        // list sized to match up front.
        List<IDhSimpleRecyclerItem> adapterItems = new ArrayList<>(values.size());
        for (int i = 0, length = values.size(); i < length; i++) {
            adapterItems.add(new MaterialRecyclerItemCheckbox(values.get(i)));
        }
        return adapterItems;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // Builds a new view per call, passing on the caller's activity and answer subject.
        return new MaterialMultiSelectCheckboxView(context, formAnswerListener);
    }

    /**
     * Runs in three steps. The base getPrettyAnswer produces the answer text first,
     * DhFormUtils.convertJsonStringArrayToList splits it into a list, and
     * SelectionValue.answersToDisplay, given that list and values, yields what prettyPrintDisplay
     * joins with a newline. The answer therefore passes through the base formatting before it is
     * parsed here.
     */
    @Override
    public String getPrettyAnswer(Context context, String answer, Map<String, String> ids) {
        // the stored answer is a JSON array of selected answers, shown one per line
        return SelectionValue.prettyPrintDisplay("\n",
                SelectionValue.answersToDisplay(DhFormUtils.convertJsonStringArrayToList(super.getPrettyAnswer(context,
                answer, ids)), values));
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<MaterialMultiSelectCheckboxProperty> CREATOR = new Parcelable.Creator<MaterialMultiSelectCheckboxProperty>() {
        @Override
        public MaterialMultiSelectCheckboxProperty createFromParcel(Parcel in) {
            return new MaterialMultiSelectCheckboxProperty(in);
        }

        @Override
        public MaterialMultiSelectCheckboxProperty[] newArray(int size) {
            return new MaterialMultiSelectCheckboxProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields; the Parcel constructor reads it back right after super,
        // using SelectionValue.CREATOR.
        dest.writeTypedList(this.values);
    }

    /**
     * Builds an instance without a Parcel; values stays null until deserialization or the Parcel
     * constructor sets it.
     */
    public MaterialMultiSelectCheckboxProperty() {
    }

    protected MaterialMultiSelectCheckboxProperty(Parcel in) {
        super(in);
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 means there are no file descriptors in the parcel.
        return 0;
    }
}
