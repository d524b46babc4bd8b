/*
 * Compound view for editing one dosage item. It fills the name, amount, unit spinner, schedule
 * text and reminder switch from the bound item, then writes each later user change straight back
 * into that same item object. The Rx streams from the two text fields, the spinner and the switch
 * are held in one CompositeDisposable. They are rebuilt on every bind and on attach, and cleared
 * on detach. Clicks on the time row and switch changes go to the FrequencyListener with the item
 * and its position, and displayErrorMessages checks the fields in a fixed order.
 */
package com.ixlato.lib.medicine.ui.manage.dosage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.MmUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IDosageItem;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jakewharton.rxbinding2.widget.RxAdapterView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import timber.log.Timber;

public class MmSetupViewDosage extends LinearLayout implements View.OnClickListener {

    /**
     * The position passed to these callbacks is the value given to onBindView, not one looked up
     * again.
     */
    public interface FrequencyListener {
        void onReminderFrequencyClicked(View view, IDosageItem item, int position);
        void onReminderToggled(View view, IDosageItem item, int position, boolean checked);
    }

    /**
     * Stays null until onBindView, so the stream filters and onClick ignore events that come
     * before the first bind.
     */
    private IDosageItem mItem;
    private int mPosition;

    private EditText mEtName;
    private EditText mEtAmount;
    private Spinner mSpinnerUnits;

    private TextView mTvTime;

    private SwitchMaterial mSwitchActive;

    private FrequencyListener mFrequencyListener;

    /**
     * Created once in build and shared with the spinner; setupUnit and the unit subscriber read
     * unit strings from it by index.
     */
    private MmDosageAdapter mAdapter;
    /**
     * Created by addToDisposables on first use and afterwards only cleared, never replaced, so
     * each resubscription reuses it.
     */
    private CompositeDisposable mDisposable;

    public MmSetupViewDosage(Context context) {
        super(context);
        build();
    }

    public MmSetupViewDosage(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public MmSetupViewDosage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * Called by every constructor. It inflates the layout into this view, looks up the child views
     * and gives the spinner its adapter. Only the time row gets this view as its click listener,
     * so onClick receives no other view.
     */
    private void build() {
        LayoutInflater.from(getContext()).inflate(R.layout.mm_setup_dosage_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        mEtName = findViewById(R.id.mmSetupDosageViewEtTitle);
        mEtAmount = findViewById(R.id.mmSetupDosageViewEtAmount);
        mSpinnerUnits = findViewById(R.id.mmSetupDosageViewSpinnerUnits);
        if (mAdapter == null) {
            mAdapter = new MmDosageAdapter(getContext());
        }
        mSpinnerUnits.setAdapter(mAdapter);
        findViewById(R.id.mmSetupDosageViewLayoutTime).setOnClickListener(this);
        mTvTime = findViewById(R.id.mmSetupDosageViewTvTime);
        mSwitchActive = findViewById(R.id.mmSetupDosageViewSwitchMaterialReminder);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach has lost its subscriptions. They are rebuilt only
        // when an item is bound, because the subscribers write into mItem.
        if (mItem != null) {
            subscribeInputs();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribe();
    }

    /**
     * Stores the item, listener and position before touching any widget. It then refills the
     * widgets from the item and resubscribes, so the streams start from the values just shown. The
     * item must not be null.
     */
    public void onBindView(@NonNull final IDosageItem item, final int position, final FrequencyListener frequencyListener) {
        mItem = item;
        mFrequencyListener = frequencyListener;
        mPosition = position;

        mEtName.setText(item.getTitle());
        mEtAmount.setText(item.getDosageAmount());
        setupUnit(item.getDosageUnit());

        final String daysOfWeek = item.getDisplayDaysOfWeek(getContext());
        final String time = item.getDisplayTime();
        final String day;
        // The schedule line appears only when both parts are non-empty. For example, days "Mon,
        // Wed" and time "08:00" give "Mon, Wed 08:00", while a missing time clears the label with
        // null.
        if (DhUtils.isEmpty(daysOfWeek) || DhUtils.isEmpty(time)) {
            day = null;
        } else {
            day = daysOfWeek + " " + time;
        }

        mTvTime.setText(day);
        mSwitchActive.setChecked(item.isActive());

        subscribeInputs();
    }

    /**
     * Drops any previous subscriptions first, so rebinding a recycled view or re-attaching it
     * never leaves two streams writing into the item. Results are observed on the main scheduler
     * before they touch mItem or the listener.
     */
    private void subscribeInputs() {
        unsubscribe();

        // EditText name: observe user input, set these changes directly to the observing object
        addToDisposables(createFilterAndMapToString(RxTextView.afterTextChangeEvents(mEtName))
                .observeOn(IObservableSchedulerRx2Compat.getMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String title) {
                        mItem.setTitle(title);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                }));

        // EditText amount: observe user input, set these changes directly to the observing object
        addToDisposables(createFilterAndMapToString(RxTextView.afterTextChangeEvents(mEtAmount)).observeOn(IObservableSchedulerRx2Compat.getMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String input) {
                        mItem.setDosageAmount(input);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                }));

        // Spinner dosage units: observe user selection, set these changes directly to the observing object
        addToDisposables(RxAdapterView
                .itemSelections(mSpinnerUnits)
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull Integer input) {
                        return mItem != null;
                    }
                })
                .distinctUntilChanged()
                .observeOn(IObservableSchedulerRx2Compat.getMain())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Integer position) {
                        // Index 0 is the disabled placeholder and stores a null unit. Any other
                        // index stores the adapter string at that index; for example, index 2
                        // stores the third entry of the unit array.
                        mItem.setDosageUnit(position == 0 ? null : mAdapter.getItem(position));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error observing input");
                    }
                }));

        // The switch stream reports its checked state at subscription, and skip drops that value.
        // Only real toggles then update the item and notify the listener; without it, every bind
        // would call onReminderToggled with the state just set.
        addToDisposables(
                RxCompoundButton
                        .checkedChanges(mSwitchActive)
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(@io.reactivex.annotations.NonNull Boolean checked) {
                                return mItem != null;
                            }
                        })
                        .distinctUntilChanged()
                        // filter out the setup value
                        .skip(1)
                        .observeOn(IObservableSchedulerRx2Compat.getMain())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Boolean checked) {
                                mItem.setActive(checked);
                                // Passes the switch itself as the view, along with the position
                                // captured at the last bind.
                                mFrequencyListener.onReminderToggled(mSwitchActive, mItem, mPosition, checked);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable, "Error observing input");
                            }
                        }));
    }

    /**
     * Shared pipeline for both text fields. Events before a bind are dropped, each event is
     * reduced to the current text, and repeats of the same text are suppressed, so one value per
     * real change reaches the subscriber.
     */
    @CheckReturnValue
    private Observable<String> createFilterAndMapToString(Observable<TextViewAfterTextChangeEvent> observable) {
        return observable
                .filter(new Predicate<TextViewAfterTextChangeEvent>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull TextViewAfterTextChangeEvent input) {
                        return mItem != null;
                    }
                })
                .map(new Function<TextViewAfterTextChangeEvent, String>() {
                    @Override
                    public String apply(@io.reactivex.annotations.NonNull TextViewAfterTextChangeEvent event) {
                        return event.editable().toString();
                    }
                })
                .distinctUntilChanged();
    }

    private void addToDisposables(Disposable d) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable(d);
        } else {
            mDisposable.add(d);
        }
    }

    /**
     * clear disposes every held subscription but leaves the composite usable for the next
     * subscribeInputs. Nothing happens before the first subscription.
     */
    private void unsubscribe() {
        if (mDisposable != null) {
            mDisposable.clear();
        }
    }

    /**
     * Selects the first adapter entry equal to unit and falls back to the placeholder at index 0
     * when none matches, so an unknown unit string selects index 0. The selection is applied
     * without animation.
     */
    private void setupUnit(String unit) {
        int position = 0;
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (DhUtils.equals(mAdapter.getItem(i), unit)) {
                position = i;
                break;
            }
        }
        mSpinnerUnits.setSelection(position, false);
    }

    /**
     * Resets the errors on the name field, the amount field and the time label to none.
     */
    public void clearErrors() {
        mEtName.setError(null);
        mEtAmount.setError(null);
        mTvTime.setError(null);
    }

    /**
     * Checks the current widget contents, not the item, and marks only the first problem in this
     * order: blank name, blank amount, placeholder unit, then a missing schedule line. The
     * schedule check counts only while the reminder switch is on. In the unit case the spinner is
     * also opened so a unit can be picked right away.
     */
    public void displayErrorMessages() {

        if (DhUtils.isEmpty(mEtName.getText().toString().trim())) {
            MmUtils.provideEditTextError(getContext(), R.string.mm_setup_dosage_medication_reminder_error_name, mEtName);
        } else if (DhUtils.isEmpty(mEtAmount.getText().toString().trim())) {
            MmUtils.provideEditTextError(getContext(), R.string.mm_setup_dosage_error_amount, mEtAmount);
        } else if (mSpinnerUnits.getSelectedItemPosition() == 0) {
            MmUtils.provideViewError(getContext(), R.string.mm_setup_dosage_error_units, mSpinnerUnits);
            mSpinnerUnits.performClick();
        } else if (mSwitchActive.isChecked() && DhUtils.isEmpty(mTvTime.getText().toString().trim())) {
            MmUtils.provideEditTextError(getContext(), R.string.mm_setup_dosage_medication_reminder_error_time, mTvTime);
        }

    }

    /**
     * Ignored until an item is bound. The time row forwards the click with the clicked view, the
     * item and its position, and nothing is sent when no listener was given.
     */
    @Override
    public void onClick(View v) {
        if (mItem == null) return;

        if (v.getId() == R.id.mmSetupDosageViewLayoutTime) {
            if (mFrequencyListener != null) {
                mFrequencyListener.onReminderFrequencyClicked(v, mItem, mPosition);
            }
        }
    }
}
