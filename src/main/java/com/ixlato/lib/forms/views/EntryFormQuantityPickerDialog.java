/*
 * A dialog that lets the user pick a quantity and a unit from a three-column picker and reports
 * the result to a listener. newInstance puts the question, labels, starting quantity, unit and
 * property list into the argument bundle. onCreate reads them back, falling back to a default unit
 * label and, when no quantity was given, to the first property's default value. onCreateDialog
 * builds an AlertDialog around the view from setupPickerView, which fills the columns and
 * preselects the parsed whole part, fractional part and unit. On Done, the whole and fractional
 * strings are joined into a display value, the property for the picked unit is looked up, the
 * value is converted through it, and both forms go to the listener.
 */
package com.ixlato.lib.forms.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhQuantityPickerUtils;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EntryFormQuantityPickerDialog extends DialogFragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so each pair must use the same
     * constant.
     */
    private static final String EXTRA_QUANTITY = "extra_quantity";
    private static final String EXTRA_UNIT = "extra_unit";
    private static final String EXTRA_QUESTION = "extra_question";
    private static final String EXTRA_QUANTITY_PROPERTIES = "extra_quantity_properties";
    private static final String EXTRA_QUANTITY_LABEL = "extra_quantity_label";
    private static final String EXTRA_UNIT_LABEL = "extra_unit_label";

    public static final String TAG = "EntryFormQuantityPickerDialog";

    /**
     * Column indexes used both with getPicker and to index the list from getValues, so both must
     * follow the same column order.
     */
    private static final int POS_WHOLE = 0;
    private static final int POS_FACTIONAL = 1;
    private static final int POS_UNIT = 2;

    /**
     * Receives the pick in two forms: the value converted through the property matching the chosen
     * unit along with that property's unit, and the value as shown in the picker along with the
     * picked unit.
     */
    public interface OnQuantitySetListener {
        void onWeightSet(String weightInStandard, String standardUnit, String weightInDisplayed, String displayedUnit);
    }

    private String mQuestionStr;
    private String mQuantityStr;
    private String mUnitStr;
    private String mQuantityLabel;
    private String mUnitLabel;

    /**
     * onCreate reads its first entry when no quantity was passed, so the list must hold at least
     * one entry in that case.
     */
    private ArrayList<BaseQuantityPickerProperties.QuantityProperties> mProperties;

    /**
     * Held only as a field, not in the arguments, so it is null after the system recreates the
     * fragment; the Done handler checks for null before calling it.
     */
    private OnQuantitySetListener mListener;

    /**
     * Assigned in setupPickerView during onCreateDialog and read later by the Done click handler.
     */
    private PickerView mPickerView;

    /**
     * The listener is set straight on the instance, while every other input goes into the argument
     * bundle; properties is copied into an ArrayList because putParcelableArrayList takes only
     * that type.
     */
    public static EntryFormQuantityPickerDialog newInstance(OnQuantitySetListener listener,
                                                            String questionStr,
                                                            String quantityLabel,
                                                            String quantityStr,
                                                            String unitLabel,
                                                            String unitStr,
                                                            List<BaseQuantityPickerProperties.QuantityProperties> properties) {
        EntryFormQuantityPickerDialog dialog = new EntryFormQuantityPickerDialog();
        dialog.setListener(listener);

        Bundle args = new Bundle();
        args.putString(EXTRA_QUESTION, questionStr);
        args.putString(EXTRA_QUANTITY, quantityStr);
        args.putString(EXTRA_UNIT, unitStr);
        args.putParcelableArrayList(EXTRA_QUANTITY_PROPERTIES, new ArrayList<>(properties));
        args.putString(EXTRA_QUANTITY_LABEL, quantityLabel);
        args.putString(EXTRA_UNIT_LABEL, unitLabel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field stays null except the defaults applied below.
        Bundle data = getArguments();
        if (data != null) {
            mQuestionStr = data.getString(EXTRA_QUESTION);
            mQuantityStr = data.getString(EXTRA_QUANTITY);
            mUnitStr = data.getString(EXTRA_UNIT);

            mProperties = data.getParcelableArrayList(EXTRA_QUANTITY_PROPERTIES);
            mQuantityLabel = data.getString(EXTRA_QUANTITY_LABEL);
            mUnitLabel = data.getString(EXTRA_UNIT_LABEL);
        }
        // A caller that passes no unit label gets the label from a string resource.
        if (DhUtils.isEmpty(mUnitLabel)) {
            mUnitLabel = getString(R.string.dh_forms_entry_view_unit_picker_label_unit);
        }
        if (DhUtils.isEmpty(mQuantityStr)) {
            // Hack for quantity picker, let default value to be property's default value
            BaseQuantityPickerProperties.QuantityProperties qp = mProperties.get(0);
            mQuantityStr = String.valueOf(qp.getDefaultValue());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // setView calls setupPickerView while the builder chain runs, so mPickerView is set before
        // the dialog exists and before either button can be clicked.
        return new AlertDialog.Builder(getActivity())
                .setTitle(mQuestionStr)
                .setPositiveButton(R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        List<String> values = mPickerView.getValues();

                        String factional = values.get(POS_FACTIONAL);
                        String whole = values.get(POS_WHOLE);
                        // The joined string is sent to the listener as the displayed weight and is
                        // also the input to the conversion below.
                        String text = DhQuantityPickerUtils.getDisplayValue(whole, factional);

                        String unitAfterPick = values.get(POS_UNIT);

                        BaseQuantityPickerProperties.QuantityProperties matchedProperty =
                                DhQuantityPickerUtils.getQuantityPropertyByUnit(mProperties, unitAfterPick);
                        String standardUnit = matchedProperty.getUnit();

                        String newQuantityStr = DhQuantityPickerUtils.getConvertedValue(matchedProperty, text);

                        if (mListener != null) {
                            mListener.onWeightSet(newQuantityStr, standardUnit, text, unitAfterPick);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dh_forms_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setView(setupPickerView())
                .create();
    }

    private View setupPickerView() {
        // Empty lists that setupQuantityPickerColumns fills in place before they are handed to the
        // picker view.
        ArrayList<ArrayList<String>> columnsContent = new ArrayList<>();
        ArrayList<ArrayList<String>> indexStringPair = new ArrayList<>();
        ArrayList<String> units = new ArrayList<>();
        DhQuantityPickerUtils.setupQuantityPickerColumns(mProperties, columnsContent, indexStringPair, units);

        mPickerView = PickerView.newInstanceQuantityPicker(getContext(), columnsContent, indexStringPair, units, mQuantityLabel, mUnitLabel);

        // Both parts of mQuantityStr go through BigDecimal, which throws NumberFormatException if
        // a part is not numeric; String.valueOf then normalizes the whole part, e.g. "007" becomes
        // "7".
        BigDecimal whole = new BigDecimal(DhQuantityPickerUtils.getWholeValue(mQuantityStr));
        String fractionalDigits = DhQuantityPickerUtils.getFactionalValue(mQuantityStr);
        BigDecimal fractional = new BigDecimal(fractionalDigits);

        String wholeStr = String.valueOf(whole);
        // The fractional column is selected by a decimal string, e.g. digits "25" give "0.25".
        String factionalStr = "0." + fractionalDigits;

        mPickerView.getPicker(POS_UNIT).setValue(mUnitStr);
        mPickerView.getPicker(POS_WHOLE).setValue(wholeStr);
        mPickerView.getPicker(POS_FACTIONAL).setValue(factionalStr);

        return mPickerView;
    }

    /**
     * Replaces any listener set earlier, including the one passed to newInstance.
     */
    public void setListener(OnQuantitySetListener listener) {
        mListener = listener;
    }
}
