/*
 * Base for profile text-field properties that Gson reads from JSON: a hint, a live-validation
 * flag, an enabled flag and a character limit kept as a string. Each one builds a
 * ProfileSingleLineTextFormView from the activity and the answer subject. Subclasses only state
 * whether the input is numeric. The four fields are also carried through a Parcel and compared in
 * equals and hashCode.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleLineTextFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseProfileSingleLineTextProperty extends BaseProperties {
    public static final int NO_LIMIT = -1;

    public interface Keys {
        // hint_text - Used to set the hint on the view
        String HINT = "hint_text";
        // live_validate - Determines whether we want to validate while the user is typing or in a callback method
        String LIVE_VALIDATE = "live_validate";
        // character_limit - Sets a limit on how many characters the user can enter.
        String CHARACTER_LIMIT = "character_limit";
        // enabled - Whether the view is enabled (default false)
        String ENABLED = "enabled";
    }

    /**
     * Unlike in BaseEditTextProperty, the hint here is read from the hint_text key.
     */
    @Expose
    @SerializedName(Keys.HINT)
    protected String hint;
    /**
     * These boolean flags stay false when the JSON leaves them out.
     */
    @Expose
    @SerializedName(Keys.LIVE_VALIDATE)
    private boolean liveValidate;
    @Expose
    @SerializedName(Keys.CHARACTER_LIMIT)
    private String characterLimit;
    @Expose
    @SerializedName(Keys.ENABLED)
    private boolean enabled;

    public abstract boolean isNumberOnly();

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                         BehaviorSubject<DhFormsImmutableMap> subject){
        return new ProfileSingleLineTextFormView(activity, subject);
    }

    public String getHint() {
        return hint;
    }

    public boolean isLiveValidate() {
        return liveValidate;
    }

    public int getCharacterLimit() {
        // Only NumberFormatException is caught. A non-numeric value such as "ten" gives NO_LIMIT
        // (-1).
        if (!DhUtils.isEmpty(characterLimit)) {
            try {
                return Integer.parseInt(characterLimit);
            } catch (NumberFormatException e) {
                return NO_LIMIT;
            }
        }
        return NO_LIMIT;
    }

    public boolean isEnabled() {
        return enabled;
    }

    ///////////////
    /// PARCELABLE

    public BaseProfileSingleLineTextProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        // Each boolean is written as one byte, 1 for true and 0 for false. The order of these four
        // writes must match the reads in the constructor.
        dest.writeByte(this.liveValidate ? (byte) 1 : (byte) 0);
        dest.writeString(this.characterLimit);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BaseProfileSingleLineTextProperty(Parcel in) {
        super(in);
        this.hint = in.readString();
        // Any non-zero byte reads back as true.
        this.liveValidate = in.readByte() != 0;
        this.characterLimit = in.readString();
        this.enabled = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof BaseProfileSingleLineTextProperty)) return false;
        if (!super.equals(o)) return false;

        BaseProfileSingleLineTextProperty that = (BaseProfileSingleLineTextProperty) o;

        // The boolean flags are compared first. The nullable strings are then compared so that
        // null equals only null.
        if (liveValidate != that.liveValidate) return false;
        if (enabled != that.enabled) return false;
        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        return characterLimit != null ? characterLimit.equals(that.characterLimit) : that.characterLimit == null;
    }

    @Override
    public int hashCode() {
        // Each boolean adds 1 or 0 to the 31-based chain, covering the same fields that equals
        // compares.
        int result = super.hashCode();
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (liveValidate ? 1 : 0);
        result = 31 * result + (characterLimit != null ? characterLimit.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
