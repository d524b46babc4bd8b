/*
 * Describes a drop-down question whose default index, SelectionValue entries and optional hint are
 * filled in by Gson. getSpinnerValues turns these into (display, answer) pairs, putting the hint
 * first when one is set. In that case getDefaultSelection shifts the default index by one so the
 * two stay aligned. Parceling writes the base fields, then default, values and hint, and the
 * Parcel constructor reads them in the same order.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialDropDown;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class MaterialDropDownProperty extends BaseProperties {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "material_drop_down";

    /******************************************************************************************/
    /*************************************** MEMBERS ******************************************/
    /******************************************************************************************/

    @SerializedName("default")
    @Expose
    private String defaultSelection;

    /**
     * Each entry supplies the display text and the answer used for one spinner row.
     */
    @SerializedName("values")
    @Expose
    private List<SelectionValue> values;

    /**
     * Optional; when non-empty it becomes the first spinner row.
     */
    @SerializedName("hint")
    @Expose
    private String hint;

    /******************************************************************************************/
    /*************************************** METHODS ******************************************/
    /******************************************************************************************/

    public boolean hasHint() {
        return !DhUtils.isEmpty(hint);
    }

    /**
     * Example with values A and B and default "1": with a hint the spinner is [hint, A, B] and
     * this returns 2, while without one it is [A, B] and this returns 1, so both select B. A
     * missing or non-numeric default gives -1, which is not shifted.
     */
    public int getDefaultSelection() {
        if (!DhUtils.isEmpty(defaultSelection)) {
            try {
                int position = Integer.parseInt(defaultSelection);
                // the hint occupies the first spinner slot
                return hasHint() ? position + 1 : position;
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public List<Pair<String, String>> getSpinnerValues() {
        // Sized to values.size(), which is one short when a hint is added, so the list simply
        // grows by one.
        List<Pair<String, String>> list = new ArrayList<>(values.size());

        if (!DhUtils.isEmpty(hint)) {
            // The hint row is paired with an empty answer string.
            list.add(new Pair<>(hint, ""));
        }

        for (int i = 0, length = values.size(); i < length; i++) {
            SelectionValue value = values.get(i);
            list.add(new Pair<>(value.getDisplay(), value.getAnswer()));
        }
        return list;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // Builds the view fresh on each call with the given activity and answer subject.
        return new MaterialDropDown(context, formAnswerListener);
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<MaterialDropDownProperty> CREATOR = new Parcelable.Creator<MaterialDropDownProperty>() {
        @Override
        public MaterialDropDownProperty createFromParcel(Parcel in) {
            return new MaterialDropDownProperty(in);
        }

        @Override
        public MaterialDropDownProperty[] newArray(int size) {
            return new MaterialDropDownProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.defaultSelection);
        // Read back with SelectionValue.CREATOR in the constructor; the order default, values,
        // hint must match there.
        dest.writeTypedList(this.values);
        dest.writeString(this.hint);
    }

    public MaterialDropDownProperty() {
    }

    protected MaterialDropDownProperty(Parcel in) {
        super(in);
        this.defaultSelection = in.readString();
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
        this.hint = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
