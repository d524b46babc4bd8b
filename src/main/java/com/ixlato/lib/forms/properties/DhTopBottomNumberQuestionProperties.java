/*
 * Describes the "TopBottomNumberQuestion" type. DhTextProperties shares the same base,
 * BaseEditTextProperty, but this class picks its own view, an
 * EntryFormNumberTopBottomQuestionView, answers false to isBordered, and asks for decimal number
 * input. Its getInputType feeds the view constructor directly, and parceling adds nothing beyond
 * the base class.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormNumberTopBottomQuestionView;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Question that has two number inputs, top bottom.
 */
public class DhTopBottomNumberQuestionProperties extends BaseEditTextProperty {

    /******************************************************************************************/
    /************************************** CONSTANTS *****************************************/
    /******************************************************************************************/

    public static final String TYPE = "TopBottomNumberQuestion";

    /******************************************************************************************/
    /*************************************** GETTER *****************************************/
    /******************************************************************************************/

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> formAnswerListener) {
        // getInputType is called here and passed in, so a subclass that overrides it would change
        // the flags this view receives.
        return new EntryFormNumberTopBottomQuestionView(context, formAnswerListener, getInputType());
    }

    @Override
    public boolean isBordered() {
        // Returns false for every instance, whatever the inherited isBordered would return.
        return false;
    }

    /**
     * Returns decimal number flags, as the comment below states. getQuestionView reads this value
     * each time it builds a view.
     */
    @Override
    protected int getInputType() {
        // InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
        return 8194;
    }

    /******************************************************************************************/
    /**************************************** ANDROID *****************************************/
    /**************************** PARCELABLE IMPLEMENTATION ***********************************/
    /******************************************************************************************/

    public static final Parcelable.Creator<DhTopBottomNumberQuestionProperties> CREATOR = new Parcelable.Creator<DhTopBottomNumberQuestionProperties>() {
        @Override
        public DhTopBottomNumberQuestionProperties createFromParcel(Parcel in) {
            // Restores through the protected Parcel constructor, so the right view type is still
            // chosen afterwards.
            return new DhTopBottomNumberQuestionProperties(in);
        }

        @Override
        public DhTopBottomNumberQuestionProperties[] newArray(int size) {
            return new DhTopBottomNumberQuestionProperties[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the base fields, and the Parcel constructor reads them back
        // through super.
        super.writeToParcel(dest, flags);
    }

    /**
     * Builds an instance without a Parcel.
     */
    public DhTopBottomNumberQuestionProperties() {
    }

    protected DhTopBottomNumberQuestionProperties(Parcel in) {
        super(in);
    }
}
