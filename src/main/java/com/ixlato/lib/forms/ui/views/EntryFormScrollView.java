/*
 * Shows one form page at a time inside a nested scroll view, building one question container per
 * section and sliding pages in and out when the page changes. setEntryFormPage stores the page,
 * answers and settings, may prepend a title section, and then rebuilds the layout either at once
 * or through a two-stage animation. The same BehaviorSubject is handed to every question container
 * and exposed by a getter. While the view is attached, each emission makes it re-read answers from
 * visible questions, merge them into the stored answer map, rerun question and section rules, and
 * notify the OnStateChangeListener. Activity results, permission results and progress updates are
 * forwarded to every current container, and question errors become a scroll to the failing
 * question.
 */
package com.ixlato.lib.forms.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhEntryFormFormSection;
import com.ixlato.lib.forms.DhEntryFormQuestion;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormPage;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryFormSection;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.properties.DhEntryFormPageTitleProperties;
import com.ixlato.lib.forms.ui.FormSettings;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Its single direct child is the FrameLayout scroll container; the class registers itself as its
 * own scroll listener and acts as error listener for the question containers it creates.
 */
public class EntryFormScrollView extends NestedScrollView implements EntryFormQuestionContainer.OnQuestionErrorListener, NestedScrollView.OnScrollChangeListener {

    /*
    ** Private Variables
    */
    private static final long ANIM_DURATION = 300;

    // Delay before updating the scroll button state after a page has been loaded
    private static final int PAGE_LOAD_BUTTON_DELAY = 100;

    /**
     * Fragment and controller are only passed on to each new EntryFormQuestionContainer; both stay
     * null until their setters are called.
     */
    private Fragment mFragment;
    private Controller mController;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Created in init and shared with every question container; as a BehaviorSubject it replays
     * its latest value to each new subscriber, so re-attaching runs the answer pipeline once.
     */
    private BehaviorSubject<DhFormsImmutableMap> mAnswersSubject;
    /**
     * Field initializers run after the NestedScrollView constructor, so getContext() already holds
     * the view's context here. A FrameLayout lets the outgoing and incoming section containers
     * overlap during a slide.
     */
    private final ViewGroup mScrollContainer = new FrameLayout(getContext());
    /**
     * LinearLayout holding the current page's section views; replaced by a new instance on every
     * page change.
     */
    protected ViewGroup mSectionContainer;
    /**
     * Answers gathered across pages, replaced rather than mutated by the answer subscriber and
     * getCurrentAnswers; first set by setEntryFormPage.
     */
    private DhFormsImmutableMap mAnswersMap;
    private AppCompatActivity mActivity;
    /**
     * True while a page slide runs; blocks rule checks, validity checks and scroll button updates.
     */
    private boolean mAnimRunning;
    private AnimatorSet mAnimSet;
    /**
     * Screen width in pixels, read once in init and used as the slide distance.
     */
    private float mScreenWidth;
    private FormSettings mSettings;

    // Appends to the progress bar
    private int mTotalPagesLeft = 0;
    /**
     * Both progress counters are passed to each container at construction, so updateProgress must
     * store them for pages built later.
     */
    private int mTotalViewedPages = 0;

    // Lets other controllers know when someone makes a change to an answer.
    private OnStateChangeListener mStateChangedListener;

     // Holds all of our question and sections
    protected List<IEntryFormQuestionContainer> mQuestionContainers;
    /**
     * Null until setEntryFormPage; the page-rebuild methods throw without it and the answer filter
     * drops emissions without it.
     */
    private IEntryFormPage mPage;

    /*
    ** Public Methods
    */
    public EntryFormScrollView(final Context context) {
        super(context);
        // The context must be an AppCompatActivity or this cast throws ClassCastException;
        // setActivity can later replace it.
        mActivity = (AppCompatActivity) context;
        init(context);
    }

    public EntryFormScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mActivity = (AppCompatActivity) context;
        init(context);
    }

    public EntryFormScrollView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (AppCompatActivity) context;
        init(context);
    }

    /**
     * Called from every constructor; adds the scroll container through super.addView because this
     * class's own addView overrides throw, then registers the scroll listener and creates the
     * answer subject.
     */
    private void init(final Context context) {
        // If we have a child view, remove it since it is incorrect
        if(getChildCount() != 0) {
            removeAllViews();
        }

        // We will have a scrollview with one child, this view can have only one child
        //      as well. The View this child view will contain the different sections.
        super.addView(mScrollContainer, getScrollContainerLayoutParams());
        mScreenWidth = getScreenWidth(context);
        this.setOnScrollChangeListener(this);
        mAnswersSubject = BehaviorSubject.create();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a repeated attach from stacking a second subscription;
        // CompositeDisposable.clear disposes the old ones but leaves the container reusable.
        unsubscribe();

        // Set up the observable with question answers to update that are selected
        Disposable value = mAnswersSubject
                .filter(new Predicate<DhFormsImmutableMap>() {
                    @Override
                    public boolean test(final DhFormsImmutableMap dhFormsImmutableMap) throws Exception {
                        // Emissions are dropped until a page has been built with at least one
                        // container, which also covers the gap during a slide when the container
                        // list is empty. A set mPage means setEntryFormPage has also stored
                        // mAnswersMap.
                        return mPage != null &&
                                mQuestionContainers != null &&
                                (mQuestionContainers.size() > 0) &&
                                mSectionContainer != null;
                    }
                })
                .compose(IObservableSchedulerRx2.<DhFormsImmutableMap>subscribeIoObserveAndroidMain().<DhFormsImmutableMap>schedule())
                .map(new Function<Map<String, String>, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(Map<String, String> event) {
                        // The emitted map itself is ignored; answers are re-read from every
                        // visible question in a visible container. distinctUntilChanged then
                        // compares these maps with equals, so an emission that changes nothing
                        // visible stops before the rule checks.
                        Map<String, String> answers = new HashMap<>();
                        if (mQuestionContainers != null) {
                            // Get the answers from the questions that are on the currently visible page, except for any hidden questions
                            final int numOfSections = mQuestionContainers.size();
                            for (int i = 0; i < numOfSections; i++) {
                                final IEntryFormQuestionContainer container = mQuestionContainers.get(i);
                                int questionViewSize = container.getNumQuestionViews();
                                BaseEntryFormQuestionView qv;
                                for (int j = 0; j < questionViewSize; j++) {
                                    qv = container.getQuestionViewAt(j);
                                    if (qv != null) {
                                        final IEntryQuestionProperties props = qv.getQuestion().getProperties();
                                        if (props.isVisible() && container.isVisible()) {
                                            answers.putAll(props.provideAnswersToForm());
                                        }
                                    }
                                }
                            }
                        }
                        return answers;
                    }
                })
                .distinctUntilChanged()
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> newAnswers) throws Exception {
                        Timber.d("newAnswers: %s", newAnswers.size());

                        // Update our current answer set
                        Map<String, String> answers = new HashMap<>(mAnswersMap);
                        // Merging only adds or overwrites keys: the answer of a question that has
                        // become hidden stays in mAnswersMap until getCurrentAnswers removes it.
                        answers.putAll(newAnswers);
                        mAnswersMap = new DhFormsImmutableMap(answers);

                        // Rules and the listener are skipped while a slide runs, though the merged
                        // answers above are still kept.
                        if (!mAnimRunning && mQuestionContainers != null) {
                            // Notify everyone that they need to run any rules and callbacks;
                            final int mQuestionContainersSize = mQuestionContainers.size();
                            for (int i = 0; i < mQuestionContainersSize; i++) {
                                if (mQuestionContainers != null) {
                                    final IEntryFormQuestionContainer questionContainer = mQuestionContainers.get(i);
                                    // Question rules run before section rules for each container,
                                    // both given the freshly merged map.
                                    questionContainer.preformQuestionsRuleCheck(mAnswersMap);
                                    questionContainer.preformSectionRuleCheck(mAnswersMap);
                                }
                            }
                            if(mStateChangedListener != null) {
                                mStateChangedListener.onFormAnswersChanged(mAnswersMap);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors are only logged; after onError RxJava ends this subscription, so
                        // updates stop until the view is attached again.
                        Timber.e(throwable, "Error with updating the answers");
                    }
                });
        addSubscription(value);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the answer subscription so a detached view stops reacting to emissions.
        unsubscribe();
    }

    public void setStateChangedListener(final OnStateChangeListener listener) {
        mStateChangedListener = listener;
    }

    /**
     * Takes the default display's size in pixels; x is its width.
     */
    private int getScreenWidth(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * The activity, fragment and controller setters only affect question containers built
     * afterwards, which receive them in their constructor.
     */
    public void setActivity(final AppCompatActivity activity) {
        mActivity = activity;
    }

    public void setFragment(final Fragment fragment) {
        mFragment = fragment;
    }

    public void setController(final Controller controller) {
        mController = controller;
    }

    /**
     * Entry point for showing a page; answers may carry values from earlier pages. With progress
     * shown and no title question in any section, a dummy section holding a title question built
     * from page.getTitle() is inserted at index 0 of the page object itself, so a later call with
     * the same page finds it and adds nothing.
     */
    public void setEntryFormPage(IEntryFormPage page, final DhFormsImmutableMap answers, final EntryFormButtonDirection direction, final FormSettings settings) {
        mPage = page;
        mSettings = settings;
        mAnswersMap = answers;

        boolean isFound = false;
        if(settings.getShowProgress()) {
            // Check if we need to add a page title before the questions for the progress
            for (int i = 0, size = page.getSections().size(); !isFound && i < size; i++) {
                final IEntryFormSection section = page.getSections().get(i);
                List<IEntryFormQuestion> questions = section.getQuestions();
                for (int j = 0, size1 = questions.size(); j < size1; j++) {
                    final IEntryFormQuestion q = questions.get(j);
                    if (q.getProperties() instanceof DhEntryFormPageTitleProperties) {
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound) {
                // it was not found, add it
                final DhEntryFormQuestion titleQuestion = new DhEntryFormQuestion.Builder()
                        .properties(new DhEntryFormPageTitleProperties())
                        .question(page.getTitle())
                        .build("DhEntryFormPageTitleProperties", "DhEntryFormPageTitleProperties");

                final DhEntryFormFormSection dummySection = DhEntryFormFormSection.createDummySection(new ArrayList<DhEntryFormQuestion>());
                dummySection.addQuestion(0, titleQuestion);
                page.addSection(0, dummySection);
            }
        }

        // The rebuild comes after the optional title section is inserted, so that section gets its
        // own container.
        invalidatePageAnim(direction);
    }

    /**
     * Rebuilds the page at once: drops the old section container, creates a fresh one, and builds
     * one EntryFormQuestionContainer per section in page order, each given the current answers,
     * the shared subject, the settings, this view as error listener and the stored progress
     * counters.
     */
    private void invalidatePage() {
        if (mPage == null) {
            throw new IllegalStateException("You must pass in a " + IEntryFormPage.class.getSimpleName() + " to use " + EntryFormScrollView.class.getSimpleName());
        }

        if(mSectionContainer != null) {
            // Remove the old container from the root
            mScrollContainer.removeView(mSectionContainer);
            mSectionContainer = null;
        }

        mSectionContainer = createScrollContainer(mActivity);

        // Add the new container to the scrolling container
        mScrollContainer.addView(mSectionContainer, getScrollContainerLayoutParams());

        // clear outdated section references.
        if (mQuestionContainers != null) {
            mQuestionContainers.clear();
        } else {
            mQuestionContainers = new ArrayList<>();
        }

        List<IEntryFormSection> sections = mPage.getSections();
        for (int i = 0, sectionsSize = sections.size(); i < sectionsSize; i++) {
            final IEntryFormSection section = sections.get(i);
            final IEntryFormQuestionContainer queContainer = new EntryFormQuestionContainer(mActivity, mFragment, mController, section, mAnswersMap, mAnswersSubject, mSettings, this, mTotalPagesLeft, mTotalViewedPages);
            mQuestionContainers.add(queContainer);
            mSectionContainer.addView(queContainer.getView());
        }

        // Make sure scroll is reset
        onPostAddQuestionsToView();
    }

    /**
     * Replaces the page with a slide. If question containers exist, the old section container
     * first slides out and fades over ANIM_DURATION and is removed when that stage ends or is
     * cancelled; then a new, still empty container slides and fades in, and its sections are built
     * in the slide-in's onAnimationStart. Example with a 1080 px screen and FORWARD: the old
     * container moves from x 0 to 1080 and the new one from -1080 to 0; BACKWARD mirrors both.
     */
    private void invalidatePageAnim(final EntryFormButtonDirection direction) {
        if (mPage == null) {
            throw new IllegalStateException("You must pass in a " + IEntryFormPage.class.getSimpleName() + " to use " + EntryFormScrollView.class.getSimpleName());
        }
        // Checked before the switch-based helpers below, which would throw NullPointerException on
        // a null direction; a set still in progress is jumped to its final state before the
        // instant rebuild.
        if(direction == EntryFormButtonDirection.NONE || direction == null) {
            if(mAnimSet != null) {
                mAnimSet.end();
            }
            invalidatePage();
            return;
        }
        long animDuration = getAnimDurationByDirection(direction);
        float animWidth = getXbyDirection(direction);

        // Ending the running set fires its end callbacks, so the earlier outgoing container is
        // removed and flags reset before the new set takes over.
        if(mAnimRunning && mAnimSet != null) {
            mAnimSet.end();
        }
        mAnimSet = null;
        mAnimSet = new AnimatorSet();
        mAnimSet.setDuration(animDuration);
        final ViewGroup sectionContainerToRemove;
        ObjectAnimator anim3 = null;
        ObjectAnimator anim4 = null;
        // Slides out only when question containers exist; otherwise anim3 and anim4 stay null and
        // only the slide-in plays.
        if(!DhUtils.isEmpty(mQuestionContainers)) {
            // Captured in a final local because mSectionContainer is replaced below, before this
            // listener removes the old view.
            sectionContainerToRemove = mSectionContainer;
            anim3 = ObjectAnimator.ofFloat(sectionContainerToRemove, "x", 0, -animWidth);
            anim4 = ObjectAnimator.ofFloat(sectionContainerToRemove, "alpha", 1f, 0);
            anim3.setDuration(ANIM_DURATION);
            anim4.setDuration(ANIM_DURATION);
            anim3.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    // Set at the start of the slide-out, so the whole two-stage transition counts
                    // as running.
                    mAnimRunning = true;
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Removal on both end and cancel keeps the old view from staying in the
                    // FrameLayout.
                    mScrollContainer.removeView(sectionContainerToRemove);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {
                    mScrollContainer.removeView(sectionContainerToRemove);
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {}
            });
        }

        // clear outdated section references.
        if (mQuestionContainers != null) {
            mQuestionContainers.clear();
        }

        if(mSectionContainer != null) {
            // Drop the reference to the old container
            mSectionContainer = null;
        }
        // The new container is added at once but stays empty until the slide-in starts; added last
        // to the FrameLayout, it is drawn over the outgoing one.
        mSectionContainer = createScrollContainer(mActivity);
        // Add the new container to the scrolling container
        mScrollContainer.addView(mSectionContainer, getScrollContainerLayoutParams());

        // clear outdated section references.
        if (mQuestionContainers != null) {
            mQuestionContainers.clear();
        } else {
            mQuestionContainers = new ArrayList<>();
        }

        // Starts one screen width to the side chosen by getXbyDirection and ends at x 0.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mSectionContainer, "x", getXbyDirection(direction), 0);
        anim1.setDuration(animDuration);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mSectionContainer, "alpha", 0f, 1f);
        anim2.setDuration(animDuration);

        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // Sections are built here, so with a slide-out they appear only after it ends,
                // since the slide-in plays after anim3; until then the empty list makes the answer
                // filter drop every emission.
                mAnimRunning = true;
                List<IEntryFormSection> sections = mPage.getSections();
                for (int i = 0, sectionsSize = sections.size(); i < sectionsSize; i++) {
                    final IEntryFormSection section = sections.get(i);
                    final IEntryFormQuestionContainer queContainer = new EntryFormQuestionContainer(mActivity, mFragment, mController, section, mAnswersMap, mAnswersSubject, mSettings, EntryFormScrollView.this, mTotalPagesLeft, mTotalViewedPages);
                    mQuestionContainers.add(queContainer);
                    mSectionContainer.addView(queContainer.getView());
                }

                // Make sure scroll is reset
                onPostAddQuestionsToView();
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Clearing mAnimSet keeps the next page change from ending a finished set.
                mAnimRunning = false;
                mAnimSet = null;
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                mAnimRunning = false;
                mAnimSet = null;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {}

        });
        // With a slide-out, anim3 and anim4 run together and anim1 and anim2 follow; the set-wide
        // setDuration gives every stage animDuration.
        if(anim4 != null) {
            mAnimSet.play(anim3).with(anim4);
            mAnimSet.play(anim1).with(anim2).after(anim3);
        } else {
            mAnimSet.playTogether(anim2, anim1);
        }
        mAnimSet.start();
    }

    /**
     * Vertical, so sections stack top to bottom in page order.
     */
    private LinearLayout createScrollContainer(final Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    /**
     * Both tasks go through the view's message queue, so neither runs inside the current call; the
     * scroll reset is queued with no delay and the button update after PAGE_LOAD_BUTTON_DELAY.
     * Each does nothing if no listener is set by then.
     */
    private void onPostAddQuestionsToView() {
        // Reset the scroll position
        postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mStateChangedListener != null) {
                            mStateChangedListener.formScrollTo(0);
                        }
                    }
                },
                0
        );

        // Update the scroll button state a little later, once the page has loaded
        postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mStateChangedListener != null) {
                            mStateChangedListener.onFormUpdateScrollButtonState();
                        }
                    }
                },
                PAGE_LOAD_BUTTON_DELAY
        );
    }

    /**
     * BACKWARD gives +mScreenWidth, so the new page enters from the right; every other direction
     * gives -mScreenWidth, entering from the left.
     */
    private float getXbyDirection(final EntryFormButtonDirection direction) {
        switch (direction) {
            case BACKWARD:
                return mScreenWidth;
            case FORWARD:
            case NONE:
            default:
                return -mScreenWidth;
        }
    }

    /**
     * Every direction but NONE maps to ANIM_DURATION.
     */
    private long getAnimDurationByDirection(final EntryFormButtonDirection direction) {
        switch (direction) {
            case NONE:
                return 0;
            case FORWARD:
            case BACKWARD:
            default:
                return ANIM_DURATION;
        }
    }

    /**
     * False while a slide runs or before any page is built; otherwise true only if every container
     * reports valid, so an empty container list counts as valid.
     */
    public boolean isCurrentFormValid() {
        if(mAnimRunning || mQuestionContainers == null) {
            return false;
        }
        for (int i = 0, size = mQuestionContainers.size(); i < size; i++) {
            final IEntryFormQuestionContainer container = mQuestionContainers.get(i);
            if(!container.isCurrentFormValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes and stores the answer map: starts from all stored answers so other pages' values
     * are kept, overlays answers from visible questions in visible containers, then removes every
     * key provided by a hidden question. Removal runs after all overlays, so a key supplied by
     * both a hidden and a visible question is dropped. Example: stored {a=1, b=2}, visible
     * question gives {a=3}, hidden question gives {b=5}, result {a=3}.
     */
    public DhFormsImmutableMap getCurrentAnswers() {
        // No answers have been set yet
        if (mAnswersMap == null) {
            return DhFormsImmutableMap.EMPTY;
        }

        // Get the answers from the questions that are on the currently visible page, except for any hidden questions
        Map<String, String> newAnswers = new HashMap<String, String>(mAnswersMap);
        // Created lazily, so a page with no hidden questions allocates no list.
        List<String> removeList = null;
        if (mQuestionContainers != null) {
            final int mQuestionContainersSize = mQuestionContainers.size();
            for (int i = 0; i < mQuestionContainersSize; i++) {
                final IEntryFormQuestionContainer container = mQuestionContainers.get(i);
                final int questionViewSize = container.getNumQuestionViews();
                BaseEntryFormQuestionView qv;
                for (int j = 0; j < questionViewSize; j++) {
                    qv = container.getQuestionViewAt(j);
                    if (qv == null) {
                        continue;
                    }
                    final IEntryQuestionProperties props = qv.getQuestion().getProperties();
                    if (props.isVisible() && container.isVisible()) {
                        // the answer is visible, add it or override it
                        newAnswers.putAll(props.provideAnswersToForm());
                    } else {
                        // the answer is hidden, mark it for removal
                        if(removeList == null) {
                            removeList = new ArrayList<>();
                        }
                        removeList.addAll(props.provideAnswersToForm().keySet());
                    }
                }
            }
            if (removeList != null) {
                // Remove all of the hidden answers
                final int size = removeList.size();
                for (int i = 0; i < size; i++) {
                    newAnswers.remove(removeList.get(i));
                }
            }
        }

        // Stored as well as returned, so the answer subscriber merges into the pruned map next
        // time.
        mAnswersMap = new DhFormsImmutableMap(newAnswers);
        return mAnswersMap;
    }

    private void addSubscription(final Disposable subscription) {
        mCompositeDisposable.add(subscription);
    }

    private void unsubscribe() {
        mCompositeDisposable.clear();
    }

    public IEntryFormPage getPage() {
        return mPage;
    }

    /**
     * Forwards to every current container in order; before the first page is built nothing
     * happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(mQuestionContainers == null) return;
        for (int i = 0, size = mQuestionContainers.size(); i < size; i++) {
            mQuestionContainers.get(i).onActivityResult_2(requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if(mQuestionContainers == null) return;
        for (int i = 0, size = mQuestionContainers.size(); i < size; i++) {
            mQuestionContainers.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stored first so containers created by later page builds receive the new counts, then pushed
     * to the existing ones.
     */
    public void updateProgress(final int totalPagesLeft, int totalViewedPages) {
        mTotalPagesLeft = totalPagesLeft;
        mTotalViewedPages = totalViewedPages;

        if(mQuestionContainers == null) return;
        for (int i = 0, size = mQuestionContainers.size(); i < size; i++) {
            mQuestionContainers.get(i).updateProgress(totalPagesLeft, totalViewedPages);
        }
    }

    /*
    ** Question Container Interface Methods
    */
    @Override
    public void onQuestionError(final EntryFormQuestionContainer questionContainer, final BaseEntryFormQuestionView<?> questionView) {
        // Nothing happens without a listener. The posted task expands the section if it is
        // collapsed, then scrolls to the question: its grandparent's top plus its own top, e.g.
        // 400 + 120 = 520 px, goes to formScrollTo. It then calls isValid(true) on the view and
        // reports the question with getCurrentAnswers, which also refreshes mAnswersMap.
        if(mStateChangedListener != null) {
            // Posted to the event queue so it runs after the current layout pass
            postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Scroll to the proper position
                        if(!questionContainer.getSection().getExpanded()) {
                            questionContainer.setExpanded(true, false);
                        }

                        View parentView = (View) questionView.getParent().getParent();
                        int scrollTop = parentView.getTop();
                        int mTop = questionView.getTop();
                        mStateChangedListener.formScrollTo(scrollTop + mTop);
                        questionView.isValid(true);

                        // Let the parent know we have an error
                        mStateChangedListener.onFormQuestionError(questionView.getQuestion(), getCurrentAnswers());
                    }
                },
                0
            );
        }
    }

    @Override
    public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        // Suppressed during a slide; onPostAddQuestionsToView schedules an update once the new
        // page is built.
        if(mStateChangedListener != null && !mAnimRunning) {
            mStateChangedListener.onFormUpdateScrollButtonState();
        }
    }

    /**
     * These addView variants throw IllegalAccessError so outside code cannot add children; init
     * reaches the scroll container through super.addView instead.
     */
    @Override
    public void addView(final View child, final int width, final int height) {
        throw new IllegalAccessError("Error cannot add a view to: " + getClass().getSimpleName());
    }

    @Override
    public void addView(final View child, final int index) {
        throw new IllegalAccessError("Error cannot add a view to: " + getClass().getSimpleName());
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        throw new IllegalAccessError("Error cannot add a view to: " + getClass().getSimpleName());
    }

    /**
     * A new instance per call; full width and content height so the scroll view can scroll the
     * whole page.
     */
    private ViewGroup.LayoutParams getScrollContainerLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /*
    ** Interface Getters
    */
    public BehaviorSubject<DhFormsImmutableMap> getAnswersSubject() {
        // The same subject handed to every question container; emitting on it drives the answer
        // pipeline while the view is attached.
        return mAnswersSubject;
    }

    /*
    ** Interface
    */
    public interface OnStateChangeListener {
        /**
         * Called from the posted error task with the failing question and the freshly pruned
         * answers.
         */
        void onFormQuestionError(final IEntryFormQuestion question, final DhFormsImmutableMap answers);
        /**
         * Called 100 ms after a page build and on scroll while no slide runs.
         */
        void onFormUpdateScrollButtonState();
        /**
         * Receives a vertical offset in pixels: 0 after a page build, the question's offset after
         * an error.
         */
        void formScrollTo(int top);
        /**
         * Receives the merged DhFormsImmutableMap after the rule checks, only while no slide runs.
         */
        void onFormAnswersChanged(Map<String, String> answers);
    }
}
