package com.ixlato.lib.forms.views;

import android.content.Intent;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2Compat;
import com.ixlato.lib.rxscheduler.extensions.ObservableXKt;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import timber.log.Timber;

/**
 * This is the base implementation of form entry view where it takes care of initializing the views and manages the listeners.
 *
 * @param <T> Question's properties type
 */
public abstract class BaseEntryFormQuestionView<T extends IEntryQuestionProperties> extends FrameLayout implements EntryFormQuestionView<T>, BetterLinkMovementMethod.OnLinkClickListener {

    /**
     * Reflects how long the library waits before invoking the text change action.
     */
    public static final int EDIT_TEXT_DEBOUNCE = 200;
    public static final int CLICK_DEBOUNCE = 10;

    protected final AppCompatActivity mActivity;

    protected final TextView mTvQuestionTitle;

    protected final BehaviorSubject<DhFormsImmutableMap> mAnswersSubject;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private T mProperties;
    private IEntryFormQuestion mQuestion;

    /**
     * Conductor controller
     */
    protected Controller mController;

    /**
     * AndroidX fragment
     */
    protected Fragment mFragment;

    /**
     * Create base library view.
     *
     * @param activity        The activity context.
     * @param answersSubject The subject containing current form answers.
     */
    protected BaseEntryFormQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity);
        mActivity = activity;
        mAnswersSubject = answersSubject;

        // createView runs inside the base constructor, before subclass field initializers, so it
        // must not depend on subclass fields. The title lookup has to follow it because it
        // searches the layout that createView inflates.
        createView(LayoutInflater.from(mActivity));
        // findViewById returns null when the layout has no view with that id, which bindQuestion
        // tolerates.
        mTvQuestionTitle = (TextView) findViewById(getQuestionTitleResId());
    }

    @Override
    public T getProperties() {
        return mProperties;
    }

    @Override
    public IEntryFormQuestion getQuestion() {
        return mQuestion;
    }

    @Override
    public final void bindView(IEntryFormQuestion question, DhFormsImmutableMap currentFormAnswers) {
        // The question and its properties must be stored before the bind callbacks run, since
        // getProperties, getQuestion and getKey read these fields.
        mQuestion = question;

        //noinspection unchecked
        mProperties = (T) mQuestion.getProperties();

        bindQuestion(mQuestion);
        bindProperties(mProperties);

        /* set current form answers */
        mProperties.setQuestionAnswers(currentFormAnswers);

        // The answers are read back from the properties rather than taken from the parameter, so
        // bindAnswers sees whatever setQuestionAnswers kept.
        DhFormsImmutableMap answers = mProperties.getQuestionAnswers();
        bindAnswers(answers);
        onPostBindAnswers(answers);
    }

    protected void bindQuestion(IEntryFormQuestion question) {
        // The title is optional; without one, HTML text and link handling are skipped.
        if (mTvQuestionTitle != null) {
            mTvQuestionTitle.setText(DhUtils.fromHtml(question.getQuestionText()));
            BetterLinkMovementMethod.linkifyHtml(mTvQuestionTitle).setOnLinkClickListener(this);
        }

        // Blocking descendant focus on a read-only question keeps its inputs from taking focus or
        // the keyboard.
        if (question.isEditable()) {
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Is called after the answers have been bound to the view.
     */
    protected void onPostBindAnswers(DhFormsImmutableMap immutableMap) {
    }

    @Override
    public void unBindView() {
        disposeDisposables();
    }

    /**
     * Add new disposable to composite disposable.
     */
    protected final void addToDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Dispose all disposables in the composite.
     */
    protected final void disposeDisposables() {
        // clear() disposes the current subscriptions but leaves the composite usable, so a later
        // bindView can add new ones.
        compositeDisposable.clear();
    }

    /**
     * Overrides the current form answers.
     * <p>
     * PS: If you make changes to the form answers, ensure you call this method and set them, unless you want the answers to be lost and refreshed.
     * This will ensure your updates are retained.
     *
     * @param newAnswers The new form answers to commit.
     */
    @Override
    public final void setAnswer(DhFormsImmutableMap newAnswers) {
        /* make sure question answers in properties are updated since it's the source to all answers */
        mProperties.setQuestionAnswers(newAnswers);

        /* must run this after updating properties, otherwise the update form answer won't have the latest answers */
        onAnswersUpdated(newAnswers);
    }

    /**
     * Gets the form answers for all other questions.
     */
    @Override
    public final DhFormsImmutableMap getAnswer() {
        return mProperties.getQuestionAnswers();
    }

    /**
     * @return The question's key (not id).
     */
    @Override
    public final String getKey() {
        return mQuestion.getKey();
    }

    @Override
    public final int getRequestCode() {
        // The char cast keeps only the low 16 bits of the hash, giving a non-negative code from 0
        // to 65535. A hash of -1 gives 65535. Different keys can share a code.
        return (char) mQuestion.getKey().hashCode();
    }

    @Override
    public final boolean isValid(boolean isFormCommit) {
        // The error is only shown on form commit. A plain validity check stays silent but still
        // reports false.
        if (!mProperties.isAnswered(mQuestion)) {
            if (isFormCommit) {
                String customError = mProperties.getRequiredText(mActivity, mQuestion);
                showErrorMessage(customError);
            }

            return false;
        }

        hideErrorMessage();
        return true;
    }

    protected void hideErrorMessage() {
        /* no-op */
    }

    protected void showErrorMessage(String customError) {
        // A blank custom message falls back to the library's default required text.
        if (DhUtils.isEmpty(customError)) {
            customError = getContext().getString(com.ixlato.lib.forms.R.string.dh_forms_default_required_text);
        }

        Toast toast = Toast.makeText(mActivity, customError, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        DhFormUtils.performShakeOnView(mActivity, this);
    }

    /**
     * Get the answer from this question in the form.
     */
    protected final String getPrimaryKeyAnswer() {
        return getKeyAnswer(getKey());
    }

    /**
     * Gets the answer from specified key
     *
     * @param key The key answer to get.
     * @return The key response or null if no answer exists.
     */
    public final String getKeyAnswer(String key) {
        return mProperties.getAnswer(key);
    }

    /**
     * Provide the latest answer to the entry answers repository.
     *
     * @param answer The latest answer from this question.
     */
    protected final DhFormsImmutableMap providePrimaryKeyAnswer(String answer) {
        /* add or update current answer */
        return addOrUpdateAnswer(getKey(), answer);
    }

    /**
     * Add new form answer into provided key.
     *
     * @return The latest form answer after manipulations.
     */
    protected final DhFormsImmutableMap addOrUpdateAnswer(String newAnswerKey, String newAnswerValue) {
        /* make sure we're not modifying the current form answers */
        Map<String, Object> newFormResponses = new HashMap<>(getAnswer());

        /* add or update value */
        newFormResponses.put(newAnswerKey, newAnswerValue);

        /* transform back to immutable map */
        return new DhFormsImmutableMap(newFormResponses);
    }

    /**
     * Publishes the updated form answers to the answers subject.
     */
    protected void onAnswersUpdated(DhFormsImmutableMap updatedFormAnswers) {
        // Every observer of the subject gets the full new answer map, not just this question's
        // entry.
        mAnswersSubject.onNext(updatedFormAnswers);
    }

    /**
     * Is called when the view's dh responses have been restored to the answers subject.
     * This can be an update or a fresh value.
     */
    @Override
    public void onAnswerChanged(DhFormsImmutableMap dhResponses) {
        /* no op */
    }

    @Override
    protected void onDetachedFromWindow() {
        // Subscriptions end when the view leaves the window. A view that is attached again needs
        // bindView or new subscriptions to resume updates.
        unBindView();
        super.onDetachedFromWindow();
    }

    /**
     * @return The view id of the question's title.
     */
    protected abstract int getQuestionTitleResId();

    /**
     * Library user will have to map all response to views.
     * e.g. when binding a view with checkbox type that was answered before, 'checked' on the view must be applied.
     *
     * @param answers Current question answers.
     */
    @Override
    public abstract void bindAnswers(DhFormsImmutableMap answers);

    @Override
    public abstract void bindProperties(T properties);

    /* touches are only passed to the children while the question is editable */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true keeps every touch from the children, both before any question is bound
        // and while the question is read-only.
        return getQuestion() == null || !getQuestion().isEditable();
    }

    /**
     * Library users must connect source code view to xml implementation.
     *
     * @param layoutInflater The layout inflater to inflate layouts.
     */
    @Override
    public abstract void createView(LayoutInflater layoutInflater);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Is called when a html link is clicked.
     */
    @Override
    public boolean onClick(TextView textView, String url) {
        /* no op, only override this method if html question's title will be implemented */
        return false;
    }

    /*
     * --------------------------------------------------------------------------------
     * form utilities
     * --------------------------------------------------------------------------------
     */

    /**
     * Disposable for profile forms.
     */
    @CheckReturnValue
    protected Observable<String> createEditTextObservable(EditText editText) {
        // skipInitialValue stops the already-bound text from being written back as an answer.
        // Debounce waits 200 ms of quiet on the main scheduler. distinctUntilChanged compares
        // trimmed text, so "abc " after "abc" publishes nothing.
        return RxTextView
                .afterTextChangeEvents(editText)
                .skipInitialValue()
                .debounce(EDIT_TEXT_DEBOUNCE, TimeUnit.MILLISECONDS, IObservableSchedulerRx2Compat.getMain())
                .filter(new Predicate<TextViewAfterTextChangeEvent>() {
                    @Override
                    public boolean test(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
                        // This relies on bindView having set the question before any text event
                        // gets past the debounce.
                        return getQuestion().isEditable();
                    }
                })
                .map(new Function<TextViewAfterTextChangeEvent, String>() {
                    @Override
                    public String apply(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                        /* get editable text */
                        Editable editable = textViewAfterTextChangeEvent.editable();

                        // A null Editable is reported as an empty answer, not null.
                        return editable == null ? "" : editable.toString().trim();
                    }
                })
                .distinctUntilChanged();
    }

    /**
     * Disposable for profile forms.
     * This is the default implementation of the method that will capture the form answer.
     */
    @CheckReturnValue
    protected final Disposable createEditTextSubscription(EditText editText, String key) {
        // The caller must pass the result to addToDisposable so that unBindView stops it.
        return createEditTextObservable(editText)
                .compose(this.<String>scheduleUiObservable())
                .subscribe(
                        createActionToSetAnswer(key),
                        createActionForError(key)
                );
    }

    @CheckReturnValue
    protected final Consumer<Throwable> createActionForError(final String key) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Errors are only logged. Under RxJava an error ends the stream, so later edits
                // are not captured until a new subscription is made.
                Timber.e(e, "Error with capturing the answer for key %s.", key);
            }
        };
    }

    @CheckReturnValue
    protected final Consumer<String> createActionToSetAnswer(final String key) {
        // Each value copies all current answers, replaces this key and commits through setAnswer,
        // which updates the properties and then publishes.
        return new Consumer<String>() {
            @Override
            public void accept(String answer) {
                /* after the edit text changes, update the current form answers */
                setAnswer(addOrUpdateAnswer(key, answer));
            }
        };
    }

    protected final <U> ObservableTransformer<U, U> scheduleUiObservable() {
        return new ObservableTransformer<U, U>() {
            @Override
            @CheckReturnValue
            public Observable<U> apply(Observable<U> observable) {
                return ObservableXKt.subscribeMainObserveMain(observable);
            }
        };
    }

    /**
     * Set {@link Controller} which is used to start intent.
     *
     * @param controller Conductor controller
     */
    public void setController(Controller controller) {
        mController = controller;
    }

    /**
     * Set {@link Fragment} which is used to start intent
     *
     * @param fragment AndroidX fragment
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    protected final void startActivityForResult(View view, Intent intent, int requestCode) {
        // Precedence is controller, then fragment, then activity, so the result goes back to
        // whichever of these started the request.
        if (mController != null) {
            ActivityUtils.startActivityForResultController(mController, view, intent, requestCode);
        } else if (mFragment != null) {
            ActivityUtils.startActivityForResultFragment(mFragment, view, intent, requestCode);
        } else {
            ActivityUtils.startActivityForResult(mActivity, view, intent, requestCode);
        }
    }
}
