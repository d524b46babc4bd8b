/*
 * Shows a height picker dialog with a feet column (0 to 10) and an inches column (0 to 11),
 * preselected from the values passed in. newInstance puts the title and current feet and inches
 * into the fragment arguments, onCreate reads them back, and onCreateDialog builds the AlertDialog
 * around a PickerView. When the user taps Done, the listener receives the two selected strings.
 * The listener is kept only in a field, not in the arguments, so a recreated fragment has none
 * until setListener is called again.
 */
package com.ixlato.lib.forms.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.forms.R;

import java.util.ArrayList;

public class CcDialogHeightPicker extends DialogFragment {

    public static final String TAG = "CcDialogHeightPicker";

    private PickerView mPickerView;

    private OnHeightSetListener mListener;

    private String mTitle;

    private String mCurrentFt;
    private String mCurrentIn;

    private static final String EXTRA_TITLE = "extra_title";

    private static final String EXTRA_CURRENT_FEET = "extra_current_feet";
    private static final String EXTRA_CURRENT_INCHES = "extra_current_inches";

    /**
     * Title, feet and inches go into the argument Bundle so they can be read back in onCreate; any
     * of them may be null, and onCreateDialog replaces null or empty values with defaults.
     */
    public static CcDialogHeightPicker newInstance( String title,
                                                    String feet,
                                                    String inches,
                                                    OnHeightSetListener listener ) {

        CcDialogHeightPicker ccDialogHeightPicker = new CcDialogHeightPicker();
        ccDialogHeightPicker.setListener( listener );

        Bundle args = new Bundle();
        args.putString( EXTRA_TITLE, title );
        args.putString( EXTRA_CURRENT_FEET, feet );
        args.putString( EXTRA_CURRENT_INCHES, inches );
        ccDialogHeightPicker.setArguments( args );

        return ccDialogHeightPicker;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();
        // Without arguments the fields stay null, and onCreateDialog falls back to the default
        // title and 5 ft 0 in.
        if ( args != null ) {
            mTitle = args.getString( EXTRA_TITLE );

            mCurrentFt = args.getString( EXTRA_CURRENT_FEET );
            mCurrentIn = args.getString( EXTRA_CURRENT_INCHES );
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        if ( TextUtils.isEmpty( mTitle ) ) {
            mTitle = getString( R.string.dh_forms_dialog_height_title );
        }

        builder.setMessage( mTitle );
        builder.setPositiveButton( R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                if ( mListener != null ) {
                    // Index 0 is feet and index 1 is inches, the same order in which the columns
                    // are added to data and to today.
                    mListener.onHeightSet( mPickerView.getValues().get( 0 ),
                                           mPickerView.getValues().get( 1 ) );
                }

                dialog.dismiss();
            }
        } );
        builder.setNegativeButton( R.string.dh_forms_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dialog.dismiss();
            }
        } );

        ArrayList<ArrayList<String>> data = new ArrayList<>();

        ArrayList<String> ft = new ArrayList<>();
        ArrayList<String> in = new ArrayList<>();

        // Inclusive bounds give 11 feet entries, "0" through "10".
        for ( int index = 0 ; index <= 10 ; index++ ) {
            ft.add( String.valueOf( index ) );
        }

        data.add( ft );

        // Inclusive bounds give 12 inch entries, "0" through "11", so one column covers a full
        // foot.
        for ( int index = 0 ; index <= 11 ; index++ ) {
            in.add( String.valueOf( index ) );
        }

        data.add( in );

        // One unit label per column, in the same feet-then-inches order as data.
        ArrayList<String> units = new ArrayList<>();
        units.add( getString( R.string.dh_forms_dialog_height_unit_feet ) );
        units.add( getString( R.string.dh_forms_dialog_height_unit_inches ) );

        // Holds the initial selection, one value per column; for example feet "6" with inches null
        // preselects 6 ft 0 in.
        ArrayList<String> today = new ArrayList<>();

        if ( TextUtils.isEmpty( mCurrentFt ) ) {
            mCurrentFt = "5";
        }

        if ( TextUtils.isEmpty( mCurrentIn ) ) {
            mCurrentIn = "0";
        }

        today.add( mCurrentFt );
        today.add( mCurrentIn );

        mPickerView = PickerView.newInstancePicker( getActivity(),
                                                    data,
                                                    units );
        // The initial selection is applied only after the picker has been created with its
        // columns.
        mPickerView.setValues( today );

        builder.setView( mPickerView );

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void setListener( OnHeightSetListener listener ) {
        mListener = listener;
    }

    public interface OnHeightSetListener {

        void onHeightSet( String ft, String in );

    }

}
