/*
 * Dialog that hosts an image-based value selector, picked by chart type, above a title and
 * subtitle, and passes the selector's value to an ImageSelectorResult callback when the select
 * button is pressed. newInstance stores the initial value, chart type and texts in the fragment
 * arguments, which onCreateDialog reads to build the selector, seed its value and place it in the
 * layout. The selector implementation must also be an ImageView, since it is cast to one when
 * added.
 */
package com.ixlato.lib.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.ui.imageselectors.IDhImageSelector;
import com.ixlato.lib.forms.ui.imageselectors.poop.DhPoopPainSelector;

public class DhImageSelectorDialog extends DialogFragment {

    public static final String TAG = "DhImageSelectorDialog";

    private static final String EXTRA_RESULT = "extra_result";
    private static final String EXTRA_CHART_TYPE = "extra_chart_type";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SUBTITLE = "extra_subtitle";

    private String mResult;
    private ImageSelectorResult mSelectorResult;
    private String mChartType;

    private IDhImageSelector mImageSelector;

    /**
     * Receives the selector's current value as a string when the user confirms.
     */
    public interface ImageSelectorResult {
        void finish(String data);
    }

    /**
     * Everything except the callback goes into the arguments Bundle, which the fragment framework
     * restores on recreation.
     */
    public static DhImageSelectorDialog newInstance(ImageSelectorResult result, String initialValue, String chartType, String title, String subtitle) {
        DhImageSelectorDialog imageSelectorDialog = new DhImageSelectorDialog();
        imageSelectorDialog.setDialogResult(result);

        Bundle args = new Bundle();
        args.putString(EXTRA_RESULT, initialValue);
        args.putString(EXTRA_CHART_TYPE, chartType);
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_SUBTITLE, subtitle);
        imageSelectorDialog.setArguments(args);

        return imageSelectorDialog;
    }

    public void setDialogResult(ImageSelectorResult result) {
        this.mSelectorResult = result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dh_form_fragment_image_select_dialog, null);
        LinearLayout imageSelectorContainer = (LinearLayout) view.findViewById(R.id.dh_image_selector_container);

        Bundle args = getArguments();
        // These defaults apply only when there are no arguments; a key missing from the arguments
        // yields null instead.
        String title = "";
        String subtitle = "";

        if (args != null) {
            mResult = args.getString(EXTRA_RESULT);
            mChartType = args.getString(EXTRA_CHART_TYPE);
            title = args.getString(EXTRA_TITLE);
            subtitle = args.getString(EXTRA_SUBTITLE);
        }

        // Only the "poop_pain" chart type has a selector; any other value stops dialog creation
        // with a RuntimeException.
        switch (mChartType) {
            case "poop_pain":
                mImageSelector = new DhPoopPainSelector(getActivity());
                break;
            default:
                throw new RuntimeException("No ImageSelector for type " + mChartType);
        }

        // setup runs before setValue; an empty or null initial value is not applied, leaving the
        // selector as setup left it.
        mImageSelector.setup();
        if (!DhUtils.isEmpty(mResult)) {
            mImageSelector.setValue(mResult);
        }
        // Throws ClassCastException if the selector implementation is not an ImageView subclass.
        imageSelectorContainer.addView((ImageView) mImageSelector);

        ((TextView) view.findViewById(R.id.dh_image_selector_title)).setText(title);
        ((TextView) view.findViewById(R.id.dh_image_selector_subtitle)).setText(subtitle);


        builder.setView(view);

        builder.setPositiveButton(R.string.dh_forms_dialog_select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the selector's current value, then closes the dialog. The callback is kept
                // only in a field, so after the fragment is recreated it is null and nothing is sent.
                if (mSelectorResult != null) {
                    mSelectorResult.finish(mImageSelector.getValue());
                }
                DhImageSelectorDialog.this.dismiss();
            }
        });

        Dialog dialog = builder.create();
        // The title feature is removed on the created but not yet shown dialog, so only the
        // layout's own title and subtitle appear.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
