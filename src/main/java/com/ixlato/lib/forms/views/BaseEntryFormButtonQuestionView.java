/*
 * Base for form questions answered by clicking one view, by default the label TextView that
 * createView finds after inflating the layout. While the view is attached, clicks on that view are
 * filtered to editable questions that have properties, debounced on the main scheduler and passed
 * to the subclass through onClickButton. Detaching disposes the subscription, so a later attach
 * builds a new one. createView has to run before attachment, otherwise getClickableView returns
 * null and no click listener is set up.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class BaseEntryFormButtonQuestionView<T extends IEntryQuestionProperties>
        extends BaseEntryFormQuestionView<T> {

    protected TextView mTvLabel;
    /**
     * Null whenever no click subscription is active; the null check on attach keeps the view from
     * subscribing twice.
     */
    protected Disposable mClickDisposable;

    public BaseEntryFormButtonQuestionView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> answerObservable) {
        super(activity, answerObservable);
    }

    protected abstract int getLabelResId();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mClickDisposable == null) {
            View clickableView = getClickableView();
            // Logs the problem and leaves mClickDisposable null, so the next attach tries again.
            if (clickableView == null) {
                Timber.e("Error getClickableView() is null for view: %s", toString());
                return;
            }
            // The debounce emits only the last click after CLICK_DEBOUNCE milliseconds without
            // another one, so a quick double tap leads to a single onClickButton call.
            mClickDisposable = RxView.clicks(clickableView)
                    .filter(new Predicate<Object>() {
                        @Override
                        public boolean test(Object o) throws Exception {
                            IEntryFormQuestion question = getQuestion();
                            // Clicks on read-only questions, or before properties are bound, are
                            // dropped ahead of the debounce and never restart its timer.
                            return (question != null && getProperties() != null
                                    && question.isEditable());
                        }
                    })
                    .debounce(CLICK_DEBOUNCE, TimeUnit.MILLISECONDS, IObservableSchedulerRx2Compat.getMain())
                    .compose(this.<Object> scheduleUiObservable())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            // Question and properties are read again when the click is delivered
                            // after the debounce delay, not at the moment of the tap.
                            onClickButton(getQuestion(), getProperties());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Timber.e(throwable, "Error clicking getClickableView() for view: %s",
                                    toString());
                        }
                    });
        }
    }

    /**
     * Subclasses override this to make another child clickable; it has to return a non-null view
     * by the time the view is attached.
     */
    protected View getClickableView() {
        return mTvLabel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mClickDisposable != null && !mClickDisposable.isDisposed()) {
            mClickDisposable.dispose();
        }

        // Reset to null so that the next onAttachedToWindow subscribes again.
        mClickDisposable = null;
    }

    @Override
    public void createView(LayoutInflater inflater) {
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // view and findViewById can find the label.
        inflater.inflate(getLayoutId(), this, true);
        mTvLabel = (TextView) findViewById(getLabelResId());
    }

    protected int getLayoutId() {
        return R.layout.dh_form_entry_button_view;
    }

    /**
     * Called when button is clicked and properties not null, and question is editable
     */
    protected abstract void onClickButton(IEntryFormQuestion question, T properties);
}
