/*
 * Maps each question type tag found in form JSON to the properties class used to deserialize that
 * question, and turns JSON text or asset files into entry forms and question lists. A static
 * default table is filled once when the class loads; each Builder copies it, lets callers add or
 * replace tags, and build() wraps the result in a new instance. The app must pass a built instance
 * to setSingletonInstance before calling getInstance, which throws otherwise. Every parse method
 * hands the instance's own map to EntryFormSerializer, so tags added through the Builder are the
 * ones that parse can resolve.
 */
package com.ixlato.lib.forms;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.properties.DhBooleanProperties;
import com.ixlato.lib.forms.properties.DhDateProperties;
import com.ixlato.lib.forms.properties.DhDateTimeProperties;
import com.ixlato.lib.forms.properties.DhDropDownProperties;
import com.ixlato.lib.forms.properties.DhEmailTextProperties;
import com.ixlato.lib.forms.properties.DhHoursMinutesHorizontalProperties;
import com.ixlato.lib.forms.properties.DhHoursMinutesProperties;
import com.ixlato.lib.forms.properties.DhImageSelectProperties;
import com.ixlato.lib.forms.properties.DhImageSliderProperties;
import com.ixlato.lib.forms.properties.DhImageTextProperties;
import com.ixlato.lib.forms.properties.DhMinutesSecondsProperties;
import com.ixlato.lib.forms.properties.DhMultiSelectOnPageProperties;
import com.ixlato.lib.forms.properties.DhMultiSelectProperties;
import com.ixlato.lib.forms.properties.DhNumberDecimalFieldHorizontalProperties;
import com.ixlato.lib.forms.properties.DhNumberDecimalFieldProperties;
import com.ixlato.lib.forms.properties.DhNumberFieldHorizontalProperties;
import com.ixlato.lib.forms.properties.DhNumberFieldProperties;
import com.ixlato.lib.forms.properties.DhOpenTextProperties;
import com.ixlato.lib.forms.properties.DhPhoneTextFieldProperties;
import com.ixlato.lib.forms.properties.DhPrettyQuestionProperties;
import com.ixlato.lib.forms.properties.DhQuantityPickerHorizontalProperties;
import com.ixlato.lib.forms.properties.DhQuantityPickerProperties;
import com.ixlato.lib.forms.properties.DhQuestionTextOnlyProperties;
import com.ixlato.lib.forms.properties.DhSegmentedProperties;
import com.ixlato.lib.forms.properties.DhSingleSelectOnPageProperties;
import com.ixlato.lib.forms.properties.DhSingleSelectProperties;
import com.ixlato.lib.forms.properties.DhSliderProperties;
import com.ixlato.lib.forms.properties.DhTextProperties;
import com.ixlato.lib.forms.properties.DhTopBottomNumberQuestionProperties;
import com.ixlato.lib.forms.properties.MaterialDatePickerProperty;
import com.ixlato.lib.forms.properties.MaterialDateTimePickerProperty;
import com.ixlato.lib.forms.properties.MaterialDescriptionProperty;
import com.ixlato.lib.forms.properties.MaterialDividerProperty;
import com.ixlato.lib.forms.properties.MaterialDropDownProperty;
import com.ixlato.lib.forms.properties.MaterialMultiSelectCheckboxProperty;
import com.ixlato.lib.forms.properties.MaterialMultiSelectPopupProperty;
import com.ixlato.lib.forms.properties.MaterialQuantityPickerProperty;
import com.ixlato.lib.forms.properties.MaterialSegmentedProperty;
import com.ixlato.lib.forms.properties.MaterialSingleSelectRadioProperty;
import com.ixlato.lib.forms.properties.MaterialSwitchProperty;
import com.ixlato.lib.forms.properties.MaterialTextFieldProperty;
import com.ixlato.lib.forms.properties.ProfileButtonProperty;
import com.ixlato.lib.forms.properties.ProfileDateProperty;
import com.ixlato.lib.forms.properties.ProfileDateTimeProperty;
import com.ixlato.lib.forms.properties.ProfileHeightProperty;
import com.ixlato.lib.forms.properties.ProfileMultiSelectNumberProperty;
import com.ixlato.lib.forms.properties.ProfileQuantityPickerProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLineNumberProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLinePickerProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLineSwitchProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLineTextProperty;
import com.ixlato.lib.forms.properties.ProfileSingleSelectListProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Handles map of type of question to the corresponding entry property. This map will be used to deserialize a json file.</p>
 * <p>
 * You can add your own questions types to this default type map using the Builder.properties() and Builder.property()
 * </p>
 * Set the singleton, typically in your launcher activity.
 *
 *
 * <p>
 * To add a custom type to this Singleton use: <p>
 *
 * DhFormBuilderSingleton.setSingletonInstance(new DhFormBuilderSingleton.Builder()<br>
 * .property(String typeAttr, Class<? extends IEntryQuestionProperties> properties)<br>
 * .build());<br>
 * </p>
 *
 * Or prebuild your own map of properties and add that.
 *
 */

public class DhFormBuilderSingleton {
    /**
     * Shared instance returned by getInstance; it stays null until setSingletonInstance is called,
     * and each later call replaces it.
     */
    private static DhFormBuilderSingleton singleton = null;
    /**
     * Tag-to-class map this instance parses with; the constructor replaces the initial empty
     * HashMap with a read-only view.
     */
    private Map<String, Class<? extends IEntryQuestionProperties>> mPropertiesMap = new HashMap<>();
    /**
     * Default tag table used by all Builders; each new Builder copies it, so a change made here
     * reaches only Builders created afterwards. Tags are matched exactly, so "SingleLineText" and
     * "singlelinetext" are different keys.
     */
    final static Map<String, Class<? extends IEntryQuestionProperties>> PROPERTIES_MAP = new HashMap<>();

    static {
        PROPERTIES_MAP.put("Boolean", DhBooleanProperties.class);
        PROPERTIES_MAP.put("DatePicker", DhDateProperties.class);
        PROPERTIES_MAP.put("DateTimePicker", DhDateTimeProperties.class);
        PROPERTIES_MAP.put("DropdownPicker", DhDropDownProperties.class);
        PROPERTIES_MAP.put("EmailTextField", DhEmailTextProperties.class);
        PROPERTIES_MAP.put("HorizontalHoursMinutesEntry", DhHoursMinutesHorizontalProperties.class);
        PROPERTIES_MAP.put("HoursMinutesEntry", DhHoursMinutesProperties.class);
        PROPERTIES_MAP.put("ImageSelector", DhImageSelectProperties.class);
        PROPERTIES_MAP.put("ImageSlider", DhImageSliderProperties.class);
        PROPERTIES_MAP.put("Slider", DhSliderProperties.class);
        PROPERTIES_MAP.put("ImageText", DhImageTextProperties.class);
        PROPERTIES_MAP.put("MinutesSecondsEntry", DhMinutesSecondsProperties.class);
        PROPERTIES_MAP.put("MultiSelectPicker", DhMultiSelectOnPageProperties.class);
        // Several tags share one class: MultiSelectPickerPopup and MultiSelectPopup both use
        // DhMultiSelectProperties, and SingleSelectPickerPopup, SingleSelectDetailPicker and
        // SingleSelectPopup all use DhSingleSelectProperties, so these tags deserialize the same
        // way.
        PROPERTIES_MAP.put("MultiSelectPickerPopup", DhMultiSelectProperties.class);
        PROPERTIES_MAP.put("MultiSelectPopup", DhMultiSelectProperties.class);
        PROPERTIES_MAP.put("HorizontalNumberDecimalField", DhNumberDecimalFieldHorizontalProperties.class);
        PROPERTIES_MAP.put("HorizontalNumberField", DhNumberFieldHorizontalProperties.class);
        PROPERTIES_MAP.put("NumberDecimalField", DhNumberDecimalFieldProperties.class);
        PROPERTIES_MAP.put("NumberField", DhNumberFieldProperties.class);
        PROPERTIES_MAP.put("OpenText", DhOpenTextProperties.class);
        PROPERTIES_MAP.put("PhoneTextField", DhPhoneTextFieldProperties.class);
        PROPERTIES_MAP.put("PrettyQuestion", DhPrettyQuestionProperties.class);
        PROPERTIES_MAP.put("TextField", DhTextProperties.class);
        PROPERTIES_MAP.put("QuestionTextOnly", DhQuestionTextOnlyProperties.class);
        PROPERTIES_MAP.put("Segmented", DhSegmentedProperties.class);
        PROPERTIES_MAP.put("SingleSelectPicker", DhSingleSelectOnPageProperties.class);
        PROPERTIES_MAP.put("SingleSelectPickerPopup", DhSingleSelectProperties.class);
        PROPERTIES_MAP.put("SingleSelectDetailPicker", DhSingleSelectProperties.class);
        PROPERTIES_MAP.put("SingleSelectPopup", DhSingleSelectProperties.class);
        PROPERTIES_MAP.put("TopBottomNumberQuestion", DhTopBottomNumberQuestionProperties.class);
        PROPERTIES_MAP.put("QuantityPicker", DhQuantityPickerProperties.class);
        PROPERTIES_MAP.put("HorizontalQuantityPicker", DhQuantityPickerHorizontalProperties.class);
        PROPERTIES_MAP.put("ProfileButton", ProfileButtonProperty.class);
        PROPERTIES_MAP.put("ProfileDatePicker", ProfileDateProperty.class);
        PROPERTIES_MAP.put("ProfileDateTimePicker", ProfileDateTimeProperty.class);
        PROPERTIES_MAP.put("SingleLineNumber", ProfileSingleLineNumberProperty.class);
        PROPERTIES_MAP.put("SingleLineText", ProfileSingleLineTextProperty.class);
        PROPERTIES_MAP.put("ProfileQuantityPicker", ProfileQuantityPickerProperty.class);
        PROPERTIES_MAP.put("SingleLinePicker", ProfileSingleLinePickerProperty.class);
        PROPERTIES_MAP.put("ProfileSingleSelectList", ProfileSingleSelectListProperty.class);
        PROPERTIES_MAP.put("ProfileHeightPicker", ProfileHeightProperty.class);
        PROPERTIES_MAP.put("SingleLineSwitch", ProfileSingleLineSwitchProperty.class);
        PROPERTIES_MAP.put("MultiSelectPickerNumber", ProfileMultiSelectNumberProperty.class);
        // Tags from here on are lower snake case, unlike the camel-case tags above; both styles
        // live in one map and are looked up the same way.
        PROPERTIES_MAP.put("material_text_field", MaterialTextFieldProperty.class);
        PROPERTIES_MAP.put("material_description", MaterialDescriptionProperty.class);
        PROPERTIES_MAP.put("material_divider", MaterialDividerProperty.class);
        PROPERTIES_MAP.put("material_single_select_radio", MaterialSingleSelectRadioProperty.class);
        PROPERTIES_MAP.put("material_drop_down", MaterialDropDownProperty.class);
        PROPERTIES_MAP.put("material_switch", MaterialSwitchProperty.class);
        PROPERTIES_MAP.put("material_segmented", MaterialSegmentedProperty.class);
        PROPERTIES_MAP.put("material_date_picker", MaterialDatePickerProperty.class);
        PROPERTIES_MAP.put("material_multi_select_checkbox", MaterialMultiSelectCheckboxProperty.class);
        PROPERTIES_MAP.put("material_quantity_picker", MaterialQuantityPickerProperty.class);
        PROPERTIES_MAP.put("material_date_time_picker", MaterialDateTimePickerProperty.class);
        PROPERTIES_MAP.put("material_multi_select_picker_popup", MaterialMultiSelectPopupProperty.class);
    }

    /**
     * Reachable only through Builder.build(); a null or empty map is rejected, so an instance
     * always has at least one tag to parse with.
     */
    private DhFormBuilderSingleton(@NonNull Builder builder) {
        if (builder.properties == null || builder.properties.isEmpty()) {
            throw new IllegalStateException("Error builder has a null or empty properties map");
        }
        // The unmodifiable view reads through to the builder's map rather than copying it, so
        // getPropertiesMap callers cannot change it, while entries added to the same Builder after
        // build() still appear here.
        mPropertiesMap = Collections.unmodifiableMap(builder.properties);
    }

    /**
     * Returns the read-only map; put or remove on it throws UnsupportedOperationException.
     */
    @NonNull
    public Map<String, Class<? extends IEntryQuestionProperties>> getPropertiesMap() {
        return mPropertiesMap;
    }

    /**
     * The singleton needs to be set or this will throw an IllegalStateException.
     *
     * @see #setSingletonInstance(DhFormBuilderSingleton)
     */
    @NonNull
    public static DhFormBuilderSingleton getInstance() {
        if (singleton == null) {
            throw new IllegalStateException("Need to set the DhFormBuilderSingleton singleton with " +
                    "setSingletonInstance()");
        }
        return singleton;
    }

    /**
     * Set the singleton instance of DhFormBuilderSingleton
     */
    public static void setSingletonInstance(@NonNull DhFormBuilderSingleton dhFormBuilderSingleton) {
        // Replaces any earlier instance; forms parsed through getInstance afterwards use the new
        // instance's tag map.
        DhFormBuilderSingleton.singleton = dhFormBuilderSingleton;
    }

    /**
     * Loads the named asset as text and parses it; a null result from the loader throws
     * NullPointerException naming the asset, while any non-null text, even empty, goes straight to
     * the serializer, whose result may be null.
     */
    @Nullable
    public IEntryForm getEntryFormFromAsset(@NonNull Context context, @NonNull String assetFileName) {
        String formJson = DhUtils.loadJsonFromAsset(context, assetFileName);
        if (formJson == null) {
            throw new NullPointerException("ERROR json asset with the name of: " + assetFileName + " is null");
        }
        return EntryFormSerializer.deserializeJson(formJson, mPropertiesMap);
    }

    /**
     * Parses JSON text with this instance's tag map; the result may be null, so callers must check
     * it before use.
     */
    @Nullable
    public IEntryForm getEntryFormFromJson(@NonNull String formJson) {
        return EntryFormSerializer.deserializeJson(formJson, mPropertiesMap);
    }

    /**
     * Prefer to use getEntryFormFromJson
     */
    @Nullable
    public IEntryForm getEntryForm(@NonNull String formJson) {
        // Same call as getEntryFormFromJson, so both give the same result for the same text.
        return EntryFormSerializer.deserializeJson(formJson, mPropertiesMap);
    }

    /**
     * Unlike getEntryFormFromAsset, an asset that DhUtils.isEmpty reports as empty yields an empty
     * list instead of an exception.
     */
    @NonNull
    public ArrayList<IEntryFormQuestion> getQuestionFromEntryForm(@NonNull Context context, @NonNull String assetFileName) {
        String formJson = DhUtils.loadJsonFromAsset(context, assetFileName);
        if (DhUtils.isEmpty(formJson)) {
            return new ArrayList<>(0);
        }
        // Delegates to the String overload below, which does the parse and the question
        // extraction.
        return getQuestionFromEntryForm(formJson);
    }

    /**
     * Never returns null: text that does not parse to a non-null IEntryForm gives an empty list,
     * otherwise EntryFormSerializer extracts the questions from the form.
     */
    @NonNull
    public ArrayList<IEntryFormQuestion> getQuestionFromEntryForm(@NonNull String formJson) {
        IEntryForm entryForm = getEntryFormFromJson(formJson);
        if (entryForm != null) {
            return EntryFormSerializer.getFormQuestions(entryForm);
        }
        return new ArrayList<>(0);
    }

    /**
     * Collects the tag map before build(): it starts from the defaults, then properties() and
     * property() change it in call order.
     */
    public static class Builder {
        /**
         * Starts as a copy of PROPERTIES_MAP, so edits made through this Builder leave the default
         * table unchanged.
         */
        private Map<String, Class<? extends IEntryQuestionProperties>> properties = new HashMap<>(PROPERTIES_MAP);

        /**
         * Merges a whole map; a tag already present, default or added earlier, takes the class
         * from questionTypeMap, e.g. a map holding "Slider" with a custom class replaces
         * DhSliderProperties for that tag.
         */
        public Builder properties(@NonNull Map<String, Class<? extends IEntryQuestionProperties>> questionTypeMap) {
            properties.putAll(questionTypeMap);
            return this;
        }

        /**
         * Adds or replaces one tag; the last call for a tag wins.
         */
        public Builder property(@NonNull String tag, @NonNull Class<? extends IEntryQuestionProperties> aClass) {
            properties.put(tag, aClass);
            return this;
        }


        /**
         * Each call makes a new instance, which is not stored as the singleton until it is passed
         * to setSingletonInstance.
         */
        public DhFormBuilderSingleton build() {
            return new DhFormBuilderSingleton(this);
        }
    }
}
