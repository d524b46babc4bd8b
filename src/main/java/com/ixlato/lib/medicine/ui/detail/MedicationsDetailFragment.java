/*
 * Shows one medication's details (purpose, pill appearance, photos, notes, refill status, dosages
 * and reminders) plus a button for its Medline education link. The hosting activity must implement
 * ActionListener, and the fragment forwards progress, errors, subtitle text, edit, picture and
 * link clicks to it. In onActivityCreated it asks the presenter for the medication, passing either
 * an id to fetch or a medication parcelled into the arguments. The presenter calls back
 * setMedication and setMedlinesUrl, which fill the views and keep the medication and URL in fields
 * for the edit menu and the link button. Edit results come back through onActivityResult, which
 * reloads the medication or reports its deletion.
 */
package com.ixlato.lib.medicine.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhFixCompoundDrawableUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.MedicineManagementProvider;
import com.ixlato.lib.medicine.MmUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.analytics.MedicationsDetailEditClicked;
import com.ixlato.lib.medicine.analytics.MedicationsDetailViewed;
import com.ixlato.lib.medicine.models.IDosageItem;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.IPill;
import com.ixlato.lib.medicine.ui.manage.MmSetupViewPictures;
import com.ixlato.lib.medicine.ui.pill.MmPillDisplayView;
import com.ixlato.lib.mvp2.view.MvpFragment;

import java.io.File;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class MedicationsDetailFragment
        extends MvpFragment<MedicationsDetailContract.DetailView, MedicationsDetailContract.Presenter>
        implements MedicationsDetailContract.DetailView,
                   MmSetupViewPictures.Listener,
                   View.OnClickListener {

    public static final  String TAG                    =
            "MedicationsDetailFragment";
    private static final String EXTRA_ID               =
            "extra_id";
    private static final String EXTRA_PROFILE_ID       =
            "extra_profile_id";
    private static final String EXTRA_MEDICINE         =
            "extra_medicine";
    /**
     * Request code passed to the listener with this fragment as the target, and matched again in
     * onActivityResult to recognize the edit screen's result.
     */
    private static final int    REQUEST_CODE_EDIT      =
            2131;
    private              View   mRoot;
    private              TextView mTvPurpose;
    private              MmPillDisplayView mPillView;
    private              View              mPhotoTitle;
    private              MmSetupViewPictures mPicturesView;
    private              View                mNotesTitle;
    private              TextView            mTvNotes;
    private              Button              mBtnMedlines;
    private              View                mDosageView;
    private              TextView            mTvRefillStatus;
    private              TextView            mTvDosage;
    private              View                mMedicationRemindersView;
    private              TextView            mTvReminders;
    private              String              mId;
    private              ActionListener      mListener;
    /**
     * Null until the arguments carry a parcelled medication or the presenter delivers one through
     * setMedication; the edit menu does nothing while it is null.
     */
    private              IMedicine           mMedication;
    /**
     * Last URL received from the presenter, possibly empty; the education button forwards it only
     * when non-empty.
     */
    private              String              mMedlinesUrl;
    private String mProfileId;
    // ===========================================================
    // Public static methods and constructors
    // ===========================================================

    public static MedicationsDetailFragment newInstance(String profileId, String medId) {
        // Id-based instance: mMedication stays null, so the presenter fetches the medication by
        // profile and id.
        MedicationsDetailFragment medicationsDetailFragment = new MedicationsDetailFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, medId);
        args.putString(EXTRA_PROFILE_ID, profileId);
        medicationsDetailFragment.setArguments(args);
        return medicationsDetailFragment;
    }

    /**
     * Medication-based instance: no id is stored, so mId is null and the presenter receives the
     * parcelled medication instead of fetching it.
     */
    public static MedicationsDetailFragment newInstance(IMedicine medicine, String profileId) {
        MedicationsDetailFragment medicationsDetailFragment = new MedicationsDetailFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PROFILE_ID, profileId);
        args.putParcelable(EXTRA_MEDICINE, medicine);
        medicationsDetailFragment.setArguments(args);
        return medicationsDetailFragment;
    }
    // ===========================================================
    // Overriding methods
    // ===========================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the callbacks, rather than on the first
        // listener call.
        if (context instanceof ActionListener == false) {
            throw new IllegalArgumentException("you must implement IMedicationsDetailViewListener");
        }

        mListener = (ActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Arguments are read before super.onCreate, so mId, mProfileId and mMedication are already
        // set when the base class runs its own onCreate.
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString(EXTRA_ID);
            mProfileId = args.getString(EXTRA_PROFILE_ID);
            mMedication = args.getParcelable(EXTRA_MEDICINE);
        }
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which is what makes the edit action
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        inflater.inflate(R.menu.mm_medications_detail_menu,
                         menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.mmMedicationsDetailMenuActionEdit) {

            if (mMedication != null) {
                // Analytics events receive an empty string when the fragment was built from a
                // parcelled medication and has no id.
                DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsDetailEditClicked(mId == null ? "" : mId));
                View anchor = item.getActionView();
                // The listener expects an anchor view. When the menu item has none, a plain View
                // is attached just for this call and removed right after by setting the action
                // view to null.
                if (anchor == null) {
                    item.setActionView(new View(getContext()));
                    anchor = item.getActionView();
                }
                mListener.onEditMedicationClicked(anchor,
                                                  MedicationsDetailFragment.this,
                                                  REQUEST_CODE_EDIT,
                                                  mMedication, mProfileId);
                item.setActionView(null);
            }
            // The edit action is consumed even when no medication is loaded yet, so the click does
            // nothing instead of falling through to other handlers.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mm_fragment_medications_detail,
                                     container,
                                     false);

        mTvPurpose = (TextView) view.findViewById(R.id.mmMedicationsDetailTvPurpose);

        mPillView = (MmPillDisplayView) view.findViewById(R.id.mmMedicationsDetailMmPillDisplayView);
        // The pill view is set up with setupAsSelector(false); setMedication later fills it with
        // the medication's pill.
        mPillView.setupAsSelector(false);

        mPhotoTitle = view.findViewById(R.id.mmMedicationsDetailTvTitlePhoto);
        mPicturesView = (MmSetupViewPictures) view.findViewById(R.id.mmMedicationsDetailMmSetupViewPictures);

        mNotesTitle = view.findViewById(R.id.mmMedicationsDetailTvTitleNotes);

        mTvNotes = (TextView) view.findViewById(R.id.mmMedicationsDetailTvNotes);

        mBtnMedlines = (Button) view.findViewById(R.id.mmMedicationsDetailBtnEducation);
        mBtnMedlines.setOnClickListener(this);

        // Applied to the button right after lookup, before any URL is known; setMedlinesUrl
        // decides the button's visibility later.
        DhFixCompoundDrawableUtils.horizontal(mBtnMedlines);

        mDosageView = view.findViewById(R.id.mmMedicationsDetailCardViewDosage);
        mMedicationRemindersView = view.findViewById(R.id.mmMedicationsDetailCardViewMedications);
        mTvRefillStatus = (TextView) view.findViewById(R.id.mmMedicationsDetailTvRefillReminderStatus);
        mTvDosage = (TextView) view.findViewById(R.id.mmMedicationsDetailTvDosage);
        mTvReminders = (TextView) view.findViewById(R.id.mmMedicationsDetailTvReminders);
        mRoot = view.findViewById(R.id.mmMedicationsDetailLayoutRoot);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the views exist, because the presenter may call setMedication
        // and setMedlinesUrl on them. When mMedication came from the arguments, the presenter
        // skips the fetch and only looks up the Medline URL.
        getPresenter().getMedication(mProfileId, mId, mMedication);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode,
                               resultCode,
                               data);

        // After an OK from edit, an "extra_medication" extra means the medication was updated. It
        // is reloaded by id, with null forcing a fetch, or, without an id, taken from that extra.
        // An OK without that extra is treated as a deletion.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT) {

                if (data != null && data.hasExtra("extra_medication")) {
                    getPresenter().getMedication(mProfileId, mId,
                                                 mId == null ? (IMedicine) data.getParcelableExtra("extra_medication") : null);
                    mListener.onMedicationUpdated();
                }
                else {
                    mListener.onMedicationDeleted();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking starts and stops with onStart and onStop, so each time the fragment
        // becomes visible counts as a view; a missing id is sent as an empty string.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MedicationsDetailViewed(mId == null ? "" : mId));
    }

    @Override
    public void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached fragment holds no reference to the host; the next onAttach sets
        // it again.
        mListener = null;
    }

    @Override
    public MedicationsDetailContract.Presenter createPresenter() {
        // The presenter is taken from the Koin container instead of being built here, so its
        // interactor and scheduler are whatever the Koin module binds.
        return KoinJavaComponent.<MedicationsDetailContract.Presenter>get(MedicationsDetailContract.Presenter.class);
    }

    @Override
    public void showProgress(boolean on) {
        // Progress is shown by the host activity, not inside the fragment.
        mListener.showProgressIndicator(on);
    }

    @Override
    public void setMedication(IMedicine medication) {

        // Kept so the edit action can hand the current medication to the listener and
        // getMedication can return it.
        mMedication = medication;

        mListener.setMedSubtitle(MmUtils.getSubtitleText(getContext(),
                                                         R.string.mm_rx,
                                                         medication.getName()));
        String purpose = medication.getPurpose();
        // A null purpose becomes an empty string, so the formatted label still renders, only
        // without a value.
        if (purpose == null) {
            purpose = "";
        }

        mTvPurpose.setText(getContext().getString(R.string.mm_detail_header_label_purpose, purpose));

        IPill pill = medication.getPill();

        // Without a pill, the pill view keeps whatever content it already had.
        if (pill != null) {
            mPillView.setup(pill);
        }

        String notes = medication.getNotes();
        if (TextUtils.isEmpty(notes)) {
            notes = "";
        }

        // The notes text and its title are shown or hidden together, and only when the notes are
        // non-empty.
        boolean showNotes = !DhUtils.isEmpty(notes);
        mTvNotes.setText(notes);
        DhUtils.setViewVisibility(mTvNotes,
                                  showNotes);
        DhUtils.setViewVisibility(mNotesTitle,
                                  showNotes);
        // Photos need both the provider's global flag and an image on this medication. setup still
        // receives the false case, and this fragment is passed as the listener for picture clicks.
        boolean showPictures = KoinJavaComponent.<MedicineManagementProvider>get(MedicineManagementProvider.class).showPictures()
                && medication.hasImage();

        DhUtils.setViewVisibility(mPicturesView,
                                  showPictures);
        DhUtils.setViewVisibility(mPhotoTitle,
                                  showPictures);
        mPicturesView.setup(showPictures, medication, this);

        // When refill reminders are on, the refill line shows the interval through the frequency
        // string; otherwise it shows the "off" text.
        mTvRefillStatus.setText(getString(R.string.mm_detail_header_label_refill_reminders,
                                          medication.isRefillOn() ?
                                          getString(R.string.mm_medicine_detail_frequency,
                                                    medication.getRefillInterval()) :
                                          getString(R.string.mm_detail_reminder_off)));

        List<IDosageItem> dosages = medication.getDosages();

        // With no dosages (null or empty, as checked by DhUtils.isEmpty), both the dosage card and
        // the reminder card are hidden.
        if (!DhUtils.isEmpty(dosages)) {
            // The dosage text is HTML: a count header followed by one line per dosage, joined with
            // "<br>". Two dosages yield "header<br>first<br>second", and dosages with a time set
            // use the format that includes the display time.
            String dosageText = getString(R.string.mm_detail_num_doses,
                                          String.valueOf(dosages.size()));
            int numDosages = dosages.size();
            for (int i = 0; i < numDosages; i++) {
                IDosageItem item = dosages.get(i);

                if (item.isTimeSetup()) {
                    dosageText = dosageText + "<br>" + getString(R.string.mm_detail_num_doses_display_time,
                                                                 item.getTitle(),
                                                                 item.getDosageAmount(),
                                                                 item.getDosageUnit(),
                                                                 item.getDisplayTime());
                }
                else {
                    dosageText = dosageText + "<br>" + getString(R.string.mm_detail_num_doses_display,
                                                                 item.getTitle(),
                                                                 item.getDosageAmount(),
                                                                 item.getDosageUnit());
                }

            }
            mTvDosage.setText(DhUtils.fromHtml(dosageText));
            // The same variable is reused for the reminders text, so it is reset first.
            dosageText = "";

            //List of reminders
            Context context = getContext();
            numDosages = dosages.size();
            for (int i = 0; i < numDosages; i++) {
                IDosageItem item = dosages.get(i);

                // The separator goes only between entries: the first reminder starts the string
                // and later ones are preceded by "<br>". Active dosages show their days and time;
                // inactive ones show only their title, in the "off" format.
                if (!DhUtils.isEmpty(dosageText)) {
                    dosageText = dosageText + "<br>";
                }

                if (item.isActive()) {
                    dosageText = dosageText + getString(R.string.mm_detail_reminder_display,
                                                        item.getTitle(),
                                                        item.getDisplayDaysOfWeek(context),
                                                        item.getDisplayTime());
                }
                else {
                    dosageText = dosageText + getString(R.string.mm_detail_reminder_display_off,
                                                        item.getTitle());
                }
            }

            mTvReminders.setText(DhUtils.fromHtml(dosageText));
            DhUtils.setViewVisibility(mDosageView,
                                      true);
            DhUtils.setViewVisibility(mMedicationRemindersView,
                                      true);
        }
        else {
            DhUtils.setViewVisibility(mDosageView,
                                      false);
            DhUtils.setViewVisibility(mMedicationRemindersView,
                                      false);
        }

        // The root layout is made visible only here, after every section has been filled.
        DhUtils.setViewVisibility(mRoot,
                                  true);

    }

    @Override
    public void setMedlinesUrl(String url) {

        mMedlinesUrl = url;

        // An empty URL, which the interactor returns when the response has none, keeps the button
        // hidden.
        DhUtils.setViewVisibility(mBtnMedlines,
                                  !DhUtils.isEmpty(url));

    }

    @Override
    public void displayError(String message) {
        mListener.displayError(message);
    }

    @Override
    public void onTakePictureClicked(View anchor) {
        //Not used in view
    }

    @Override
    public void onPictureClicked(View anchor,
                                 File image) {
        // Clicks on local and remote pictures are both forwarded unchanged to the host, which
        // decides how to show them.
        mListener.onPictureClickedView(anchor,
                                       image);

    }

    @Override
    public void onPictureClicked(View anchor,
                                 String remoteImageId) {
        mListener.onPictureClickedView(anchor,
                                       remoteImageId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mmMedicationsDetailBtnEducation) {
            // Ignores a click made before a non-empty URL has arrived.
            if (!DhUtils.isEmpty(mMedlinesUrl)) {
                mListener.onMedlinesUrlClicked(v,
                                               mMedlinesUrl);
            }
        }
    }

    /**
     * Returns the medication currently shown, or null before one is available.
     */
    public IMedicine getMedication() {
        return mMedication;
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    public interface ActionListener {
        void displayError(String message);

        void setMedSubtitle(Spannable spannable);

        void onMedicationDeleted();

        void onMedicationUpdated();

        /**
         * memberId receives the fragment's profile id.
         */
        void onEditMedicationClicked(View anchor,
                                     Fragment target,
                                     int request,
                                     IMedicine medicine,
                                     String memberId);

        void onPictureClickedView(View view,
                                  File image);

        void onPictureClickedView(View view,
                                  String remoteId);

        void onMedlinesUrlClicked(View anchor, String url);

        void showProgressIndicator(boolean show);
    }
}
