/*
 * Edits one medication for one profile. It binds the medication's name, purpose, notes, pill,
 * pictures, refill reminder and dose reminders to views, writes the user's edits back into the
 * shared mMedicine object, and passes save and delete to the presenter. The medication and profile
 * id arrive as fragment arguments, and the presenter is asked for the medication in
 * onActivityCreated. The presenter's setMedication callback calls setup, which re-renders the
 * editing views from mMedicine. Text fields feed mMedicine through Rx streams that stay silent
 * until setup has run, while clicks, swipes, pickers and activity results change mMedicine and
 * then call setup again. The host activity must implement ActionListener, which receives progress,
 * errors, picture and frequency clicks, and the final updated or deleted outcome.
 */
package com.ixlato.lib.medicine.ui.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.ixlato.lib.medicine.MedicineManagementProvider;
import com.ixlato.lib.medicine.MmUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.analytics.MedicationsDoseReminderAdded;
import com.ixlato.lib.medicine.analytics.MedicationsDoseReminderRemoved;
import com.ixlato.lib.medicine.analytics.MedicationsDoseReminderToggled;
import com.ixlato.lib.medicine.analytics.MedicationsManageDeleteClicked;
import com.ixlato.lib.medicine.analytics.MedicationsManageSaveClicked;
import com.ixlato.lib.medicine.analytics.MedicationsManageViewed;
import com.ixlato.lib.medicine.analytics.MedicationsRefillReminderToggled;
import com.ixlato.lib.medicine.models.DosageItemImpl;
import com.ixlato.lib.medicine.models.IDosageItem;
import com.ixlato.lib.medicine.models.IMedicine;
import com.ixlato.lib.medicine.models.IPill;
import com.ixlato.lib.medicine.models.MedicationsManagement;
import com.ixlato.lib.medicine.ui.manage.dosage.MedicationDosageReminderAdapter;
import com.ixlato.lib.medicine.ui.manage.dosage.MmSetupViewDosage;
import com.ixlato.lib.medicine.ui.pill.MmPillDisplayView;
import com.ixlato.lib.medicine.ui.pill.MmPillSetupActivity;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * class used for setting up the information for a medication; meant to provide easy functionality
 * for creation and modification of medications
 */
public class MedicationManageFragment extends
        MvpFragment<MedicationManageContract.View, MedicationManageContract.Presenter> implements
        MedicationManageContract.View, View.OnClickListener, DhImageHelper.ImageHelperListener,
        MmSetupViewPictures.Listener, CompoundButton
                .OnCheckedChangeListener, MmSetupViewDosage.FrequencyListener {

    public static final String TAG = "MedicationManageFragment";
    public static final String EXTRA_MEDICATION = "extra_medication";
    private static final String EXTRA_PROFILE_ID = "extra_profile_id";
    private static final String REFILL_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Request code sent with picture clicks; an OK result with this code clears the medication's
     * image and image file in onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE_DELETE = 3412;
    /**
     * Request code sent to the host for reminder frequency screens; an OK result with this code
     * opens a time picker for the returned dosage item.
     */
    private static final int REQUEST_CODE_FREQUENCY = 9841;
    private EditText mEtName;
    private MmPillDisplayView mPillView;
    private MmSetupViewPictures mPicturesView;
    private ActionListener mActionListener;
    private View mPicturesViewDivider;
    private View mPicturesViewHeader;
    /**
     * Read from MedicineManagementProvider in onCreate; it decides whether the pictures section,
     * its header and its divider are shown, and is passed on to the pictures view in setup.
     */
    private boolean mShowPicturesView;
    private DhImageHelper mImageHelper;
    private String mProfileId;
    private IMedicine mMedicine;
    private SwitchMaterial mSwitchRefillReminder;
    private View mRefillReminderInputView;
    private EditText mEtPurpose;
    private EditText mEtNotes;
    private EditText mEtRefillFrequency;
    private TextView mTvRefillDays;
    private View mBtnRefillDate;
    /**
     * Holds the dosage items shown in the list; after each add, remove or update, its items are
     * copied back into mMedicine with setDosages.
     */
    private MedicationDosageReminderAdapter mAdapter;
    private TextView mTvNumberDoses;
    private TextView mTvRefillReminderDate;
    private Button mBtnSave;
    private Button mBtnDelete;
    /**
     * Kept so that isValid can scroll to an item and look up its view by adapter position.
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Null until onCreateOptionsMenu runs, so setMedication checks it before changing its
     * visibility.
     */
    private MenuItem mMenuSave;
    /**
     * Set true at the start of setup and never reset in this class; until then the text streams
     * drop every event, so the fields cannot write into mMedicine.
     */
    private boolean mIsUiSetup;
    private View mViewDosageCount;

    /**
     * Stores the profile id and the medication as arguments so they survive fragment re-creation;
     * onCreate reads them back.
     */
    public static MedicationManageFragment newInstance(@NonNull String profileId,
            @NonNull IMedicine medicine) {
        MedicationManageFragment fragment = new MedicationManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PROFILE_ID, profileId);
        bundle.putParcelable(EXTRA_MEDICATION, medicine);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ActionListener, and attaching to any other context throws; this
        // keeps mActionListener set for as long as the fragment is attached.
        if (context instanceof ActionListener) {
            mActionListener = (ActionListener) context;
        } else {
            throw new IllegalArgumentException(
                    "Error activity not instance of ActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. mMedicine holds the argument copy until the
        // presenter delivers its own medication through setMedication.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMedicine = bundle.getParcelable(EXTRA_MEDICATION);
            mProfileId = bundle.getString(EXTRA_PROFILE_ID);
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        MedicineManagementProvider medicineManagementProvider = KoinJavaComponent.get(
                MedicineManagementProvider.class);
        mShowPicturesView = medicineManagementProvider.showPictures();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mm_medications_manage_menu, menu);
        mMenuSave = menu.findItem(R.id.mmMedicationsManageMenuActionSave);
        if (mMenuSave != null) {
            // The toolbar save item shows only for a medication that is already added; a new one
            // uses the bottom save button instead. setMedication repeats this check once the
            // presenter answers.
            mMenuSave.setVisible(mMedicine != null && mMedicine.isAdded());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mmMedicationsManageMenuActionSave) {
            // The menu event is consumed even when no medication is bound, in which case nothing
            // is saved.
            if (mMedicine != null) {
                saveMedication(mMedicine);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mm_fragment_medication_manage, container, false);
        //name
        mEtName = view.findViewById(R.id.mmMedicationManageEtName);
        mEtPurpose = view.findViewById(R.id.mmMedicationManageEtPurpose);
        mEtNotes = view.findViewById(R.id.mmMedicationManageEtNotes);
        //set up pill ui
        View pillViewLayout = view.findViewById(
                R.id.mmMedicationManageForegroundLinearLayoutLayoutPill);
        // Tapping the pill row opens pill setup through onClick; the chosen pill comes back in
        // onActivityResult.
        pillViewLayout.setOnClickListener(this);
        mPillView = view.findViewById(R.id.mmMedicationManageMmPillDisplayView);
        //pictures UI
        mPicturesView = view.findViewById(R.id.mmMedicationManageMmSetupViewPictures);
        mPicturesViewDivider = view.findViewById(R.id.mmMedicationManageIncludePicturesDivider);
        mPicturesViewHeader = view.findViewById(R.id.mmMedicationManageTvPictures);
        // Applied at inflation time because mShowPicturesView was already fixed in onCreate.
        showPicturesView(mShowPicturesView);
        //set up refill reminder ui
        mRefillReminderInputView = view.findViewById(
                R.id.mmMedicationManageLayoutRefillInput);
        mSwitchRefillReminder =
                view.findViewById(R.id.mmMedicationManageSwitchMaterialRefill);
        mBtnRefillDate = view.findViewById(
                R.id.mmMedicationManageForegroundLinearLayoutRefillDate);
        mBtnRefillDate.setOnClickListener(this);
        mTvRefillReminderDate =
                view.findViewById(R.id.mmMedicationManageTvRefillLastDate);
        mEtRefillFrequency = view.findViewById(R.id.mmMedicationManageEtRefillFrequency);
        mTvRefillDays = view.findViewById(R.id.mmMedicationManageTvRefillDays);
        //dosage ui
        mViewDosageCount = view.findViewById(R.id.mmMedicationManageLayoutDosageCount);
        mTvNumberDoses = view.findViewById(R.id.mmMedicationManageTvDosageNumber);
        final View btnAddDosage = view.findViewById(
                R.id.mmMedicationManageForegroundLinearLayoutAddDosage);
        btnAddDosage.setOnClickListener(this);
        mBtnDelete = view.findViewById(R.id.mmMedicationManageBtnDelete);
        mBtnSave = view.findViewById(R.id.mmMedicationManageBtnSave);
        mBtnDelete.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        final Context context = getContext();
        RecyclerView recyclerView =
                view.findViewById(R.id.mmMedicationManageRecyclerDosage);
        recyclerView.addItemDecoration(new DhDividerItemDecoration(context, DhDividerItemDecoration.VERTICAL_LIST));
        mLinearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MedicationDosageReminderAdapter(context, this);
        recyclerView.setAdapter(mAdapter);
        // Swipe-to-delete for dose reminders: a swipe in either horizontal direction removes the
        // item, and dragging is disabled.
        ItemTouchHelper mItemTouchHelper =
                new ItemTouchHelper(new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder) {
                        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                        // Only the swipe action state gets flags, so no drag directions are
                        // enabled.
                        return makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, swipeFlags);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                            RecyclerView.ViewHolder target) {
                        // NO-OP: drag and drop not supported in this UI
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // The position is captured before removal and reused by the undo action,
                        // so undo puts the item back in the slot it came from; for example,
                        // swiping the item at index 2 of 4 and then pressing undo reinserts it at
                        // index 2.
                        int adapterPosition = viewHolder.getAdapterPosition();
                        final IDosageItem itemAtPosition = mAdapter.getItem(adapterPosition);
                        mAdapter.removeItem(adapterPosition, true);
                        // After a swipe the adapter list is the source of truth: it is copied into
                        // mMedicine, and setup re-renders the form so the dose count reflects the
                        // removal.
                        mMedicine.setDosages(mAdapter.getItems());
                        setup(mMedicine);
                        String title = itemAtPosition.getTitle();
                        // An empty title gives the generic removal message; otherwise the title is
                        // formatted into the message.
                        String undoMessage = DhUtils.isEmpty(title) ? getString(
                                R.string.mm_setup_dosage_remove) : getString(
                                R.string.mm_setup_dosage_remove_name, title);
                        // The snackbar anchors on the fragment's root view. The removal event is
                        // sent right after the snackbar is shown, whether or not undo is pressed
                        // later.
                        Snackbar.make(view,
                                undoMessage,
                                Snackbar.LENGTH_SHORT).setAction(
                                R.string.mm_setup_dosage_undo,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Undo mirrors the removal: reinsert, copy the list into
                                        // mMedicine, re-render.
                                        mAdapter.addItem(adapterPosition, itemAtPosition, true);
                                        mMedicine.setDosages(mAdapter.getItems());
                                        setup(mMedicine);
                                    }
                                }).show();

                        // send dose reminder removed event
                        DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsDoseReminderRemoved(
                                mMedicine.getId()));
                    }
                });
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    private void showPicturesView(boolean showPicturesView) {
        // All three views take the same flag, so the pictures section is shown or hidden as a
        // whole.
        DhUtils.setViewVisibility(mPicturesView, showPicturesView);
        DhUtils.setViewVisibility(mPicturesViewDivider, showPicturesView);
        DhUtils.setViewVisibility(mPicturesViewHeader, showPicturesView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image helper is created here, and its pending state is restored from
        // savedInstanceState, matching onSaveInstanceState, which stores it.
        mImageHelper = new DhImageHelper(this, this);
        mImageHelper.onRestoreState(savedInstanceState);
        MedicationManageContract.Presenter presenter = getPresenter();
        // Asks the presenter for the medication; the answer arrives through setMedication, which
        // runs setup.
        presenter.getMedication(mProfileId, mMedicine);

        // Each text field gets the same pipeline. Changes are filtered and turned into strings by
        // createFilterAndMapToString, delivered on the main scheduler, and written into the
        // matching setter of mMedicine; errors are only logged.
        addToDisposables(createFilterAndMapToString(RxTextView.afterTextChangeEvents(mEtName))
                .observeOn(IObservableSchedulerRx2Compat.getMain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        mMedicine.setName(text);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                }));
        addToDisposables(createFilterAndMapToString(RxTextView.afterTextChangeEvents(mEtPurpose))
                .observeOn(IObservableSchedulerRx2Compat.getMain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        mMedicine.setPurpose(text);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                }));
        addToDisposables(createFilterAndMapToString(
                RxTextView.afterTextChangeEvents(mEtRefillFrequency))
                .observeOn(IObservableSchedulerRx2Compat.getMain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        // Besides storing the interval, this keeps the days label visible only
                        // while the field has text, as setup does when it renders.
                        mMedicine.setRefillInterval(text);
                        DhUtils.setViewVisibility(mTvRefillDays, !DhUtils.isEmpty(text));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                }));
        addToDisposables(createFilterAndMapToString(RxTextView.afterTextChangeEvents(mEtNotes))
                .observeOn(IObservableSchedulerRx2Compat.getMain()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mMedicine.setNotes(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                }));

    }

    /**
     * Drops events while no medication is bound or before setup has run, turns each event into the
     * field's current text, and suppresses repeats. For example, if the field is set to "5" twice
     * in a row, the subscriber receives "5" only once.
     */
    @CheckReturnValue
    private Observable<String> createFilterAndMapToString(
            Observable<TextViewAfterTextChangeEvent> observable) {
        return observable.filter(
                new Predicate<TextViewAfterTextChangeEvent>() {
                    @Override
                    public boolean test(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent)
                            throws Exception {
                        // Read at event time rather than at subscription time, so the gate opens
                        // as soon as setup sets mIsUiSetup.
                        return mMedicine != null && mIsUiSetup;
                    }
                }).map(new Function<TextViewAfterTextChangeEvent, String>() {
            @Override
            public String apply(TextViewAfterTextChangeEvent event) {
                return event.editable().toString();
            }
        }).distinctUntilChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking reads mMedicine's id, so a medication must already be bound when the
        // fragment starts.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(),
                new MedicationsManageViewed(mMedicine.getId()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the screen tracking started in onStart.
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the host is not referenced after detach; the listener calls in this class
        // assume the fragment is attached.
        mActionListener = null;
    }

    @Override
    public MedicationManageContract.Presenter createPresenter() {
        // The presenter comes from Koin rather than being constructed here.
        return KoinJavaComponent.get(MedicationManageContract.Presenter.class);
    }

    @Override
    public void showProgress(boolean show) {
        mActionListener.showProgressIndicator(show);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the image helper first, before the RESULT_OK check, so the helper
        // sees its own request codes whatever the result code.
        mImageHelper.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so none of the branches below run and mMedicine
        // keeps its state.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // REQUEST_CODE_PILL must stay equal to the code used when launching pill setup in onClick.
        // The pill comes back under "extra_pill".
        if (requestCode == MedicationsManagement.REQUEST_CODE_PILL) {
            IPill pill = data.getParcelableExtra("extra_pill");
            // A missing pill is only logged; the medication keeps its previous pill.
            if (pill != null) {
                mMedicine.setPill(pill);
                setup(mMedicine);
            } else {
                Timber.e("wrong data returned, pill is null");
            }
            return;
        }
        if (requestCode == REQUEST_CODE_IMAGE_DELETE) {
            // Clears both the remote image and the local file, then re-renders so the pictures
            // view drops the picture.
            mMedicine.setImage(null);
            mMedicine.setImageFile(null);
            setup(mMedicine);
            return;
        }

        if (requestCode == REQUEST_CODE_FREQUENCY) {
            // return information for time setup
            final IDosageItem item = data.getParcelableExtra("extra_reminder_item");
            // A missing position falls back to 0, which targets the first dosage item.
            final int position = data.getIntExtra("extra_position", 0);
            // description of items days of week
            final int[] daysOfWeek = data.getIntArrayExtra("extra_days_of_week");
            // initial time shown in the time picker
            int initHour, initMinute;
            // The picker starts at the item's saved time, or at the current clock time for an item
            // without one; for example, a fresh reminder opened at 14:05 starts the dial at 14:05.
            if (item.isTimeSetup()) {
                initHour = item.getHour();
                initMinute = item.getMinute();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                initHour = cal.get(Calendar.HOUR_OF_DAY);
                initMinute = cal.get(Calendar.MINUTE);
            }
            RadialTimePickerDialogFragment timePicker =
                    new RadialTimePickerDialogFragment()
                            .setStartTime(initHour, initMinute)
                            .setOnTimeSetListener(
                                    new RadialTimePickerDialogFragment.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(
                                                RadialTimePickerDialogFragment dialog,
                                                int hourOfDay, int minute) {
                                            // The returned days of week are applied only when a
                                            // time is picked, so dismissing the picker leaves the
                                            // item unchanged. This path updates the adapter row
                                            // and mMedicine directly and does not call setup.
                                            item.setDaysOfWeek(daysOfWeek);
                                            item.setHour(hourOfDay);
                                            item.setMinute(minute);
                                            mAdapter.updateItem(item, position);
                                            mMedicine.setDosages(mAdapter.getItems());
                                        }
                                    });
            // Shown through the fragment manager under a fixed tag.
            timePicker.show(
                    getFragmentManager(),
                    "MedicationManageFragment_REMINDER_TIME");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreState in onActivityCreated, so an image flow in progress survives
        // re-creation.
        mImageHelper.onSaveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded because the image helper may request camera or storage
        // access during its flow.
        mImageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Makes the given medication the bound one and re-renders the editing views from it. It runs
     * again after every pill, image, date and dosage change, so it is called many times for one
     * medication.
     */
    public void setup(@NonNull IMedicine medicine) {
        mMedicine = medicine;
        // Set before the setText calls below, so the text streams let those events through and
        // write the same values back into mMedicine.
        mIsUiSetup = true;
        mPillView.setup(medicine.getPill());
        mPicturesView.setup(mShowPicturesView, medicine, this);
        // set up the name ui
        DhUtils.setViewVisibility(mEtName, medicine.isManual());
        mEtName.setText(medicine.getName());
        mEtPurpose.setText(medicine.getPurpose());
        mEtNotes.setText(medicine.getNotes());
        // refill
        boolean isRefillOn = medicine.isRefillOn();
        String frequency = medicine.getRefillInterval();
        // The days label follows the interval text: hidden when the interval is empty, shown
        // otherwise.
        DhUtils.setViewVisibility(mTvRefillDays, !DhUtils.isEmpty(frequency));
        mEtRefillFrequency.setText(medicine.getRefillInterval());
        DhUtils.setViewVisibility(mRefillReminderInputView, isRefillOn);
        // The listener is removed while the switch is set from data, so onCheckedChanged does not
        // send a toggle event or rewrite mMedicine; it is restored afterwards for user taps.
        mSwitchRefillReminder.setOnCheckedChangeListener(null);
        mSwitchRefillReminder.setChecked(isRefillOn);
        mSwitchRefillReminder.setOnCheckedChangeListener(this);
        long refillStartTime = medicine.getRefillStartTimeMillis();
        // A zero or negative start time shows an empty date, which isValid reports as a missing
        // refill date while the reminder is on.
        if (refillStartTime <= 0) {
            mTvRefillReminderDate.setText(null);
        } else {
            // Formatted as a two-digit month, a two-digit day and a four-digit year, with the
            // device's default locale.
            mTvRefillReminderDate.setText(
                    new SimpleDateFormat(
                            REFILL_DATE_FORMAT, Locale.getDefault()).format(refillStartTime));
        }
        // reminder / dosage
        List<IDosageItem> reminders = medicine.getDosages();
        // A null list counts as zero dosages and hides the count view.
        int reminderNumber = reminders == null ? 0 : reminders.size();
        DhUtils.setViewVisibility(mViewDosageCount, reminderNumber != 0);
        mTvNumberDoses.setText(String.valueOf(reminderNumber));
        mAdapter.addItems(medicine.getDosages());
    }

    @Override
    public void onTakePictureClicked(View view) {
        mImageHelper.startImageFlow();
    }

    @Override
    public void onPictureClicked(View view, File file) {
        // The host receives REQUEST_CODE_IMAGE_DELETE along with the file; an OK result with that
        // code clears the image in onActivityResult.
        mActionListener.onPictureClicked(this, view, file, REQUEST_CODE_IMAGE_DELETE);
    }

    @Override
    public void onPictureClicked(View view, String url) {
        // Same as the file variant, but for an image that is only known by its URL.
        mActionListener.onPictureClicked(this, view, url, REQUEST_CODE_IMAGE_DELETE);
    }

    @Override
    public void onImageSelectionCompleted(File imageFile) {
        // A newly picked file replaces any remote image: the image is cleared and the file set
        // before re-rendering.
        mMedicine.setImage(null);
        mMedicine.setImageFile(imageFile);
        setup(mMedicine);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores toggles when no medication is bound.
        if (mMedicine == null) {
            return;
        }
        mMedicine.setRefillReminder(isChecked);

        // send refill reminder toggled event
        DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsRefillReminderToggled(isChecked,
                mMedicine.getId()));

        // show the refill input only while the reminder is on
        DhUtils.setViewVisibility(mRefillReminderInputView, isChecked);
    }

    @Override
    public void onClick(View v) {
        // Every click action reads or edits mMedicine, so clicks are ignored until a medication is
        // bound.
        if (mMedicine == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mmMedicationManageBtnDelete) {
            // Deletion goes through a confirmation dialog. Only the positive button sends the
            // event and asks the presenter to delete; the negative button just closes the dialog.
            // The outcome returns through onMedicationDeleted.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.mm_medicine_delete_medication_dialog_title)
                    .setMessage(R.string.mm_medicine_delete_medication_dialog_message)
                    .setPositiveButton(R.string
                                    .mm_medicine_delete_medication_dialog_positive_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface,
                                        int i) {
                                    // send click delete medication event
                                    DhTrackerSingleton.INSTANCE.sendEvent(
                                            new MedicationsManageDeleteClicked(mMedicine
                                                    .getId()));
                                    getPresenter().deleteMedication(mProfileId, mMedicine);
                                }
                            })
                    .setNegativeButton(R.string.mm_medicine_delete_medication_dialog_negative_button,
                            null)
                    .show();
        } else if (id == R.id.mmMedicationManageBtnSave) {
            saveMedication(mMedicine);
        } else if (id == R.id.mmMedicationManageForegroundLinearLayoutLayoutPill) {
            // REQUEST_CODE_PILL pairs with the pill branch in onActivityResult.
            startActivityForResult(MmPillSetupActivity.getLaunchIntent(getContext(), mMedicine),
                    MedicationsManagement.REQUEST_CODE_PILL);
        } else if (id == R.id.mmMedicationManageForegroundLinearLayoutRefillDate) {
            long timeMillis = mMedicine.getRefillStartTimeMillis();
            // A stored value of 0 preselects today; any other stored value preselects its own day.
            timeMillis = timeMillis == 0 ? System.currentTimeMillis() : timeMillis;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            CalendarDatePickerDialogFragment datePicker =
                    new CalendarDatePickerDialogFragment();
            datePicker
                    .setPreselectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH))
                    .setOnDateSetListener(
                            new CalendarDatePickerDialogFragment.OnDateSetListener() {
                                @Override
                                public void onDateSet(CalendarDatePickerDialogFragment dialog,
                                        int year,
                                        int monthOfYear, int dayOfMonth) {
                                    // The new Calendar starts at the current moment and only year,
                                    // month and day are replaced, so the stored millis keep the
                                    // current time of day; picking a day at 09:30 stores that day
                                    // at 09:30.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    mMedicine.setRefillStartTimeMillis(calendar.getTimeInMillis());
                                    // Re-rendering updates the date label that isValid reads.
                                    setup(mMedicine);
                                }
                            }
                    );
            datePicker
                    .show(getFragmentManager(), MedicationManageFragment.TAG + "_");
        } else if (id == R.id.mmMedicationManageForegroundLinearLayoutAddDosage) {
            // send add a new dosage event
            DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsDoseReminderAdded(mMedicine
                    .getId()));

            // A blank DosageItemImpl is appended, copied into mMedicine and re-rendered, so the
            // dose count includes it.
            mAdapter.addItem(new DosageItemImpl(), true);
            mMedicine.setDosages(mAdapter.getItems());
            setup(mMedicine);
        }
    }

    /**
     * Shows the error only when asked; with displayError false, the caller still gets the
     * validation result but the field shows no error.
     */
    private void provideEtError(int errorStringId, EditText et, boolean displayError) {
        if (displayError) {
            MmUtils.provideEditTextError(getContext(), errorStringId, et);
        }
    }

    /**
     * Checks the form in a fixed order: name, purpose, then the refill date and frequency when the
     * reminder is on, then each dosage item. It returns false at the first failure. Previous
     * errors are cleared first, so only the current failure is marked. Text values are read from
     * the views and trimmed, not from mMedicine.
     */
    public boolean isValid(boolean displayError) {
        Context context = getContext();
        mEtName.setError(null);
        mEtPurpose.setError(null);
        mEtNotes.setError(null);
        mEtRefillFrequency.setError(null);
        String name = mEtName.getText().toString().trim();
        String purpose = mEtPurpose.getText().toString().trim();
        if (DhUtils.isEmpty(name)) {
            provideEtError(R.string.mm_setup_error_name, mEtName, displayError);
            return false;
        }
        if (DhUtils.isEmpty(purpose)) {
            provideEtError(R.string.mm_setup_error_purpose, mEtPurpose, displayError);
            return false;
        }
        if (mSwitchRefillReminder.isChecked()) {
            String refillFrequency = mEtRefillFrequency.getText().toString().trim();
            String refillDate = mTvRefillReminderDate.getText().toString().trim();
            // The refill date error is set through MmUtils.provideViewError directly, whether or
            // not displayError is set.
            if (DhUtils.isEmpty(refillDate)) {
                MmUtils.provideViewError(context, R.string.mm_setup_error_refill_date,
                        mBtnRefillDate);
                return false;
            }
            if (DhUtils.isEmpty(refillFrequency)) {
                provideEtError(R.string.mm_setup_error_refill_frequency, mEtRefillFrequency,
                        displayError);
                return false;
            }
        }
        //check dosage view holders
        List<IDosageItem> items = mAdapter.getItems();
        if (!DhUtils.isEmpty(items)) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                IDosageItem dosageItem = items.get(i);
                // The first item that is not set up is scrolled to, and if its view is already
                // laid out it is told to show its errors; validation fails even when no view is
                // found.
                if (!dosageItem.isSetup()) {
                    mLinearLayoutManager.scrollToPosition(i);
                    // will not invoke errors for not yet visible items,
                    // however data may still not be valid
                    final View itemView = mLinearLayoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        ((MmSetupViewDosage) itemView).displayErrorMessages();
                    }
                    return false;
                }
                // Items that pass have the errors on their visible views cleared.
                final View itemView = mLinearLayoutManager.findViewByPosition(i);
                if (itemView != null) {
                    ((MmSetupViewDosage) itemView).clearErrors();
                }

            }
        }
        return true;
    }


    /**
     * Validates with errors displayed, and only then sends the save event and asks the presenter
     * to update; success comes back through onMedicationUpdated.
     */
    private void saveMedication(@NonNull IMedicine medicine) {
        // check that data is valid
        boolean validate = isValid(true);
        if (validate) {
            // send click save medication event
            DhTrackerSingleton.INSTANCE.sendEvent(
                    new MedicationsManageSaveClicked(mMedicine.getId()));
            getPresenter().updateMedication(mProfileId, medicine);
        }
    }

    @Override
    public void onImageSelectionError(@NonNull String message) {
        mActionListener.displayError(message);
    }

    @Override
    public void onImageSelectionLoading(boolean isLoading) {
        mActionListener.showProgressIndicator(isLoading);
    }

    @Override
    public void displayError(@NonNull String message) {
        mActionListener.displayError(message);
    }

    @Override
    public void setMedication(@NonNull IMedicine medicine) {
        // Presenter callback: an added medication shows the delete button and the toolbar save
        // item, while a new one shows only the bottom save button. setup then renders the rest of
        // the form.
        mMedicine = medicine;
        boolean isAdded = medicine.isAdded();
        DhUtils.setViewVisibility(mBtnDelete, isAdded);
        DhUtils.setViewVisibility(mBtnSave, !isAdded);
        if (mMenuSave != null) {
            mMenuSave.setVisible(isAdded);
        }
        setup(medicine);
    }

    @Override
    public void onMedicationUpdated(@NonNull IMedicine medicine) {
        // Closes the keyboard, keeps the medication returned by the presenter, and passes the save
        // button to the host as the source view.
        DhUtils.closeKeyboard(mEtName, getContext());
        mMedicine = medicine;
        mActionListener.onMedicationUpdated(mBtnSave, medicine, mProfileId);
    }

    @Override
    public void onMedicationDeleted() {
        DhUtils.closeKeyboard(mEtName, getContext());
        // The delete button is passed to the host as the source view.
        mActionListener.onMedicationDeleted(mBtnDelete);
    }

    @Override
    public void onReminderFrequencyClicked(View view, IDosageItem item, int index) {
        // Forwarded to the host with REQUEST_CODE_FREQUENCY. The frequency branch of
        // onActivityResult handles the result and reads extra_reminder_item, extra_position and
        // extra_days_of_week from it.
        mActionListener.onReminderFrequencyClicked(this, view, item, index,
                REQUEST_CODE_FREQUENCY);
    }

    @Override
    public void onReminderToggled(View view, IDosageItem item, int index, boolean isChecked) {
        // send toggle dose reminder event
        DhTrackerSingleton.INSTANCE.sendEvent(new MedicationsDoseReminderToggled(isChecked,
                mMedicine.getId()));
    }

    /**
     * @return helper class used to create images
     */
    public DhImageHelper getImageHelper() {
        // Null until onActivityCreated creates it.
        return mImageHelper;
    }

    /**
     * @return medication bound to the ui
     */
    @Nullable
    public IMedicine getMedicine() {
        // Null only when the arguments carried no medication and the presenter has not yet called
        // setMedication.
        return mMedicine;
    }

    /**
     * listener for MedicationManageFragment actions
     */
    public interface ActionListener {

        /**
         * Called for presenter progress and for image loading.
         */
        void showProgressIndicator(boolean show);

        /**
         * The view is the save button; the profile id is the one from the fragment arguments.
         */
        void onMedicationUpdated(View view, @NonNull IMedicine medicine,
                @NonNull String profileId);

        void onMedicationDeleted(View view);

        void displayError(@NonNull String message);

        /**
         * requestCodeDeleteImage must be used for the result so that a delete reaches
         * onActivityResult and clears the image.
         */
        void onPictureClicked(Fragment fragment, View view, @NonNull File imageFile,
                int requestCodeDeleteImage);

        void onPictureClicked(Fragment fragment, View view, @NonNull String imageURL,
                int requestCodeDeleteImage);

        /**
         * The request code must be used for the result so that onActivityResult opens the time
         * picker for the returned item.
         */
        void onReminderFrequencyClicked(Fragment fragment, View view, @NonNull IDosageItem item,
                int index,
                int requestCodeReminderFrequency);
    }
}
