package com.ixlato.lib.forms.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.DhRuleSetPage
import com.ixlato.lib.forms.DhqlUtils
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.IEntryFormPage
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.views.EntryFormButtonDirection
import com.ixlato.lib.forms.ui.views.EntryFormScrollView
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class DhEntryFormView : FrameLayout, IDhEntryFormView, View.OnClickListener, View.OnLongClickListener, EntryFormScrollView.OnStateChangeListener, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {
    private var controller: Controller? = null
    private var fragment: Fragment? = null
    private lateinit var activity: AppCompatActivity
    private lateinit var callback: FormCallback
    /**
     * These default settings apply until setupView replaces them.
     */
    private var settings: FormSettings = FormSettings.createDefaultSettings(context, FormButtonType.RECTANGLE, false, false)
    private var entryForm: IEntryForm? = null
    private var currentPage: IEntryFormPage? = null
    private var answers: DhFormsImmutableMap? = null

    private lateinit var scrollView: EntryFormScrollView
    private lateinit var buttonContainer: View
    private lateinit var rectangleButtonContainer: View
    private lateinit var roundButtonContainer: View
    private lateinit var roundButtonContainerFirst: View
    private lateinit var roundButtonContainerAll: View
    private lateinit var topDownButtonContainer: View
    private lateinit var singleButtonContainer: View
    private lateinit var btnNegative: Button
    private lateinit var btnPositive: Button
    private var parentRectangleButtonContainer: View? = null

    /**
     * Results held here are replayed by setEntryForm once the page is loaded.
     */
    private var permissionResult: InternalFormPermissionResult? = null
    private var activityResult: InternalFormActivityResult? = null

    private lateinit var arrowNegative: ImageView
    private lateinit var arrowPositive: ImageView
    private lateinit var arrowDown: ImageView
    private lateinit var arrowDownFirst: ImageView
    private lateinit var arrowPositiveFirst: ImageView

    /**
     * The page scroll position is kept across detach and saved state, and applied by setEntryForm.
     */
    private var internalPageScrollY: Int = 0
    private var viewsSet = false

    private var parentScrollView: NestedScrollView? = null
    private var scrollToOverrideListener: OnScrollToOverrideListener? = null
    private var negativeButtonOverrideListener: OnNegativeButtonOverrideListener? = null
    private var backButtonOverrideListener: OnBackButtonOverrideListener? = null
    private var progressUpdatedListener: OnProgressUpdatedListener? = null
    private var buttonTextUpdatedListener: OnButtonTextUpdatedListener? = null

    /**
     * Used as a suffix on every saved-state key, so forms owned by different host classes do not
     * overwrite each other in a shared Bundle. It reads activity when there is no controller or
     * fragment, so setupView must have run before then.
     */
    private val hostTag: String
        get() = controller?.javaClass?.simpleName ?: fragment?.javaClass?.simpleName
        ?: activity.javaClass.simpleName

    override fun getCurrentForm(): IEntryForm {
        return entryForm!!
    }

    override fun getCurrentPage(): IEntryFormPage {
        return currentPage!!
    }

    /**
     * Reads the live scroll position rather than the last stored one.
     */
    override fun getFormPageScrollY(): Int {
        updateInternalPageScrollState()
        return internalPageScrollY
    }

    /**
     * Setting a progress listener forces progress mode regardless of the settings.
     */
    private val showProgress: Boolean
        get() = if (progressUpdatedListener != null) true else settings.showProgress

    /**
     * Retrieves the current answers from the form scrollview.
     * @return the answers retrieved from the form itself as a [DhFormsImmutableMap].
     */
    private val answersFromPage: DhFormsImmutableMap
        get() {
            if (entryForm == null) {
                return DhFormsImmutableMap.EMPTY
            }

            val currentPageAnswers = scrollView.getCurrentAnswers()
            // Saved answers are merged with the page's live answers, and the page wins on
            // duplicate keys. For example, saved {a=1, b=2} plus page {b=3} gives {a=1, b=3}.
            val temp: MutableMap<String, String> = HashMap(answers ?: emptyMap())
            temp.putAll(currentPageAnswers)

            // Use a copy of the answers instead of assigning to answers.
            return DhFormsImmutableMap(temp)
        }

    /**
     * Unlike answersFromPage, this also stores the merged result as the held answers.
     */
    override fun getCurrentAnswers(): DhFormsImmutableMap {
        val currentAnswers = answersFromPage
        answers = currentAnswers
        return currentAnswers
    }

    override fun getAnswersSubject(): BehaviorSubject<DhFormsImmutableMap> {
        return scrollView.getAnswersSubject()
    }

    override fun getPositiveButton(): Button {
        return btnPositive
    }

    override fun getNegativeButton(): Button {
        return btnNegative
    }

    // Constructor
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun getPositiveViewId(buttonType: FormButtonType): Int {
        return if (buttonType == FormButtonType.SINGLE) {
            R.id.dh_form_controller_btn_positive_single
        } else if (buttonType == FormButtonType.TOP_BOTTOM) {
            R.id.dh_form_controller_btn_positive_top
        } else {
            R.id.dh_form_controller_btn_positive
        }
    }

    private fun getNegativeViewId(buttonType: FormButtonType): Int {
        return if (buttonType == FormButtonType.TOP_BOTTOM) {
            R.id.dh_form_controller_btn_negative_bottom
        } else {
            R.id.dh_form_controller_btn_negative
        }
    }

    override fun setupView(activity: AppCompatActivity, settings: FormSettings, callback: FormCallback) {

        this.activity = activity
        this.settings = settings
        this.callback = callback

        Timber.d("%s - DhEntryFormView.setupView()", hostTag)

        // Only one setup is allowed, because views are inflated into this layout and listeners are
        // attached here.
        if (viewsSet) {
            throw IllegalStateException("Error setupView has already been called, you cannot call this method more than once...")
        }

        // Remove all view to make sure none are attached before inflating views.
        removeAllViews()

        // ROUNDED and NONE share the rounded layout. NONE hides every button container later.
        if (settings.buttonType == FormButtonType.ROUNDED || settings.buttonType == FormButtonType.NONE) {
            inflate(context, R.layout.dh_form_entry_scroll_rounded_buttons_include, this)
        } else {
            inflate(context, R.layout.dh_form_entry_scroll_rectangle_buttons_include, this)
        }

        parentScrollView = findViewById(R.id.dh_form_parent_scroll_view)
        // Get all of the inflated views.
        scrollView = findViewById(R.id.dh_form_controller_scroll_container)
        scrollView.setActivity(activity)
        scrollView.setFragment(fragment)
        scrollView.setController(controller)
        scrollView.setStateChangedListener(this)
        buttonContainer = findViewById(R.id.dh_forms_include_bottom_buttons)
        rectangleButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_rectangle)
        topDownButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_top_bottom)
        singleButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_single)
        parentRectangleButtonContainer = findViewById(R.id.dh_forms_rectangle_parent_button_container)
        roundButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_rounded)
        roundButtonContainerFirst = findViewById(R.id.dh_forms_include_bottom_buttons_rounded_first)
        roundButtonContainerAll = findViewById(R.id.dh_forms_include_bottom_buttons_rounded_all)

        arrowDown = findViewById(R.id.dh_form_controller_btn_down_arrow)
        arrowNegative = findViewById(R.id.dh_form_controller_btn_negative_arrow)
        arrowPositive = findViewById(R.id.dh_form_controller_btn_positive_arrow)
        arrowDownFirst = findViewById(R.id.dh_form_controller_btn_down_arrow_first)
        arrowPositiveFirst = findViewById(R.id.dh_form_controller_btn_positive_arrow_first)

        // The button ids depend on the button type, so click handling must compare against the
        // same type-specific ids.
        btnNegative = findViewById(getNegativeViewId(this.settings.buttonType))
        btnPositive = findViewById(getPositiveViewId(this.settings.buttonType))

        arrowPositive.setOnClickListener(this)
        arrowDownFirst.setOnClickListener(this)
        arrowPositiveFirst.setOnClickListener(this)

        arrowPositive.setOnLongClickListener(this)
        arrowDownFirst.setOnLongClickListener(this)
        arrowPositiveFirst.setOnLongClickListener(this)

        btnNegative.setOnClickListener(this)
        arrowNegative.setOnLongClickListener(this)
        arrowNegative.setOnClickListener(this)

        btnPositive.setOnClickListener(this)

        val helper = DhSoftKeyboardStateHelper(this)
        helper.addSoftKeyboardStateListener(this)

        viewsSet = true
    }

    /**
     * The controller is stored before delegating, because the shared setupView passes it to the
     * scroll view.
     */
    override fun setupView(controller: Controller, settings: FormSettings, callback: FormCallback) {
        this.controller = controller
        // Requires the controller to be attached to an AppCompatActivity; the cast throws
        // otherwise.
        setupView(controller.activity as AppCompatActivity, settings, callback)
    }

    override fun setupView(fragment: Fragment, settings: FormSettings, callback: FormCallback) {
        this.fragment = fragment
        // Requires the fragment to be attached to an AppCompatActivity; the cast throws otherwise.
        setupView(fragment.activity as AppCompatActivity, settings, callback)
    }

    override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceReload: Boolean) {
        Timber.d("%s - DhEntryFormView.setEntryForm()", hostTag)

        if (!viewsSet) {
            throw IllegalStateException("Error need to call setupView before calling setEntryForm, need to set up the views and settings.")
        }

        var loadArgsUpdate = true

        // State is rebuilt from the arguments only when nothing is held yet or forceReload is set;
        // otherwise the held form, page and answers win and the passed answers are ignored.
        if (entryForm == null || this.answers == null || currentPage == null || forceReload) {
            // Initialize page from answers and form.
            this.entryForm = form
            this.answers = answers

            // A viewedPagesCount of 0 means the form has never been shown; otherwise the page at
            // the form's stored index is resumed.
            val currentPage: IEntryFormPage = if (form.viewedPagesCount == 0) {
                // Brand new form
                form.firstPage
            } else {
                // Restore the pages up to forms current index
                form.pages[form.index] as IEntryFormPage
            }
            setCurrentPage(form, currentPage, answers, settings, EntryFormButtonDirection.NONE)
        } else {
            // No need to update page we are just going to send up the same page and continue
            val scrollViewCurrentPage = scrollView.page
            // When the scroll view already shows this exact page, its views were not rebuilt and
            // already received any permission or activity result directly, so the stored results
            // are not replayed.
            if (scrollViewCurrentPage != null && scrollViewCurrentPage == currentPage) {
                loadArgsUpdate = false
            } else {
                // The scroll view does not show the current page, so set it again.
                setCurrentPage(this.entryForm!!, currentPage!!, this.answers!!, settings, EntryFormButtonDirection.NONE)
            }

        }

        // Update views that are not controlled by the scroll view.
        DhUtils.setViewVisibility(rectangleButtonContainer, settings.buttonType == FormButtonType.RECTANGLE)
        DhUtils.setViewVisibility(roundButtonContainer, settings.buttonType == FormButtonType.ROUNDED)
        DhUtils.setViewVisibility(singleButtonContainer, settings.buttonType == FormButtonType.SINGLE)
        DhUtils.setViewVisibility(topDownButtonContainer, settings.buttonType == FormButtonType.TOP_BOTTOM)
        DhUtils.setViewVisibility(buttonContainer, settings.buttonType != FormButtonType.NONE)
        DhUtils.setViewVisibility(parentRectangleButtonContainer, settings.buttonType != FormButtonType.NONE)

        // Track any pending permissions request and pass them into the scroll view.
        val pendingPermissionRequest = permissionResult
        // A stored result is replayed only when the page was (re)loaded above, because newly built
        // page views would otherwise never see a result that arrived earlier.
        if (pendingPermissionRequest != null && loadArgsUpdate) {
            scrollView.onRequestPermissionsResult(
                pendingPermissionRequest.requestCode,
                pendingPermissionRequest.permissions,
                pendingPermissionRequest.grantResults
            )
        }
        // Cleared whether or not it was replayed, so each result reaches the scroll view at most
        // once through this path.
        permissionResult = null

        // Track any pending activity result and pass it into the scroll view.
        val pendingActivityResult = activityResult
        if (pendingActivityResult != null && loadArgsUpdate) {
            scrollView.onActivityResult(
                pendingActivityResult.requestCode,
                pendingActivityResult.resultCode,
                pendingActivityResult.data
            )
        }
        activityResult = null

        formScrollTo(internalPageScrollY)
    }

    private fun setCurrentPage(form: IEntryForm, newPage: IEntryFormPage, answers: DhFormsImmutableMap, settings: FormSettings, transitionDirection: EntryFormButtonDirection) {

        // The page is recorded before the scroll view loads it, so anything reading getCurrentPage
        // from then on sees the new page.
        currentPage = newPage

        // The answers passed here seed the page's views. The buttons and title are then updated to
        // match the new page.
        scrollView.setEntryFormPage(newPage, answers, transitionDirection, settings)

        setupButtons(form, answers, newPage)
    }

    private fun setupButtons(form: IEntryForm, answers: DhFormsImmutableMap, page: IEntryFormPage?) {
        // Init buttons
        if (settings.buttonType != FormButtonType.SINGLE) {
            // The SINGLE layout has no negative button text to show, so it is left untouched.
            val negativeText = getNegativeButtonText(form, settings)
            btnNegative.text = negativeText
            buttonTextUpdatedListener?.onNegativeButtonTextUpdated(negativeText)
        }

        val postivieText = getPositiveButtonText(form, settings)
        btnPositive.text = postivieText
        buttonTextUpdatedListener?.onPostivieButtonTextUpdated(postivieText)

        // Arrows for rounded buttons.
        if (settings.buttonType == FormButtonType.ROUNDED) {
            val isFirstPage = form.isFirstPage
            val isLastPage = form.isLastPage

            if (settings.buttonType != FormButtonType.SINGLE) {
                DhUtils.setViewVisibility(arrowNegative, !isFirstPage)
                arrowNegative.setImageResource(negativeArrowDrawable)
            }

            val positiveDrawable = getPositiveArrowDrawable(isLastPage)
            arrowPositive.setImageResource(positiveDrawable)
            arrowPositiveFirst.setImageResource(positiveDrawable)
        }

        // Update progress or title info.
        if (showProgress) {
            updateProgressText(form, answers)
            // In progress mode the title is cleared and flagged not to be shown.
            callback.onEntryFormTitleChanged("", false)
        } else if (page != null) {
            callback.onEntryFormTitleChanged(page.title, true)
        }

    }

    private fun updateProgressText(form: IEntryForm, answers: Map<String, String>) {
        // The page total is computed from the answers, so it can change as answers drive the
        // rules.
        val totalPagesLeft = DhqlUtils.getTotalPages(answers, form)
        val totalViewedPages = form.viewedPagesCount
        scrollView.updateProgress(totalPagesLeft, totalViewedPages)
        if (progressUpdatedListener != null) {
            progressUpdatedListener!!.onProgressUpdatedListener(totalPagesLeft, totalViewedPages, getCurrentPage(), getCurrentForm())
        }
    }

    override fun onPositiveButtonClicked(): Boolean {
        Timber.d("%s - DhEntryFormView.onPositiveButtonClicked()", hostTag)

        if (entryForm == null || currentPage == null || answers == null) {
            Timber.e("%s - Error onPositiveButtonClicked, entryForm, currentPage or answers are null...", hostTag)
            return false
        }

        val form = entryForm!!
        val page = currentPage!!

        // Get answers from current page.
        val pageAnswers = answersFromPage
        // The merged answers are computed first but are committed only after the scroll view
        // reports the page valid.
        val isCurrentFormValid = scrollView.isCurrentFormValid

        if (!isCurrentFormValid) {
            Timber.e("%s - Error the scrollView reported the current form is not valid...", hostTag)
            return false
        }

        // Close keyboard in case still open.
        DhUtils.closeKeyboard(this, context)

        // Question has passed validation
        this.answers = pageAnswers

        // If the current page has rules, resolve the next page from them, then move onto the
        // next available page from the EntryForm via getNextPage
        val nextPage: DhRuleSetPage? = if (page.hasRules()) page.getNextPage(pageAnswers) else null
        val resultPage = form.getNextPage(nextPage)

        // A null next page ends the form: it submits on the last page, and anywhere else it
        // reports failure without changing anything.
        if (resultPage != null) {
            setCurrentPage(form, resultPage, pageAnswers, settings, EntryFormButtonDirection.BACKWARD)
        } else if (form.isLastPage) {
            callback.onEntryFormSubmit(pageAnswers)
        } else {
            Timber.e("%s - Error form next page is null and the form is not on the last page...", hostTag)
            return false
        }

        return true
    }

    override fun onNegativeButtonClicked(): Boolean {
        // A set override replaces the default back navigation entirely, and its result is returned
        // as is.
        return if (negativeButtonOverrideListener != null) {
            negativeButtonOverrideListener!!.onOverrideNegativeButtonClicked()
        } else {
            internalOnBackButtonClicked()
        }
    }

    private fun internalOnBackButtonClicked(): Boolean {
        // Close keyboard in case still open.
        DhUtils.closeKeyboard(this, context)

        Timber.d("%s - DhEntryFormView.onNegativeButtonClicked()", hostTag)

        if (entryForm == null || answers == null) {
            Timber.e("%s - Error onNegativeButtonClicked the entryForm, or answers are null", hostTag)
            return false
        }

        // Check first page, if on first page fire event handler to cancel
        if (entryForm!!.isFirstPage) {
            callback.onEntryFormCancel()
        } else {
            // Not on first page go back one and display next page.
            this.answers = answersFromPage
            val previousPage = entryForm!!.previousPage
            setCurrentPage(entryForm!!, previousPage, answers!!, settings, EntryFormButtonDirection.FORWARD)
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // Without an override, a back press follows the negative-button path, including its own
        // override.
        return if (backButtonOverrideListener != null) {
            backButtonOverrideListener!!.onOverrideBackButtonClicked()
        } else onNegativeButtonClicked()
    }

    /**
     * Helper method used to abstract away from the drawables we call.
     * @param isLastPage true if we have reached the last pages.
     * @return the local drawable ID reference.
     */
    private fun getPositiveArrowDrawable(isLastPage: Boolean): Int {
        return if (isLastPage) {
            R.drawable.dh_forms_ic_done
        } else R.drawable.dh_forms_ic_arrow_forward
    }

    /**
     * Helper method used to abstract away from the drawables we call.
     * @return the local drawable ID reference.
     */
    private val negativeArrowDrawable: Int
        get() = R.drawable.dh_forms_ic_arrow_back

    private fun getPositiveButtonText(form: IEntryForm, settings: FormSettings): CharSequence {
        return if (form.isLastPage) {
            settings.positiveButtonLastText
        } else settings.positiveButtonText
    }

    private fun getNegativeButtonText(form: IEntryForm, settings: FormSettings): CharSequence {
        return if (form.isFirstPage) {
            settings.negativeButtonFirst
        } else settings.negativeButtonText
    }

    /**
     * Passes the permission result down to the scroll view.
     *
     * @param requestCode  activity request code
     * @param permissions  the permissions being requested
     * @param grantResults grant result data
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Timber.d("%s - DhEntryFormView.onRequestPermissionsResult()", hostTag)

        // Let the scroll view pass down the result.
        scrollView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Kept after direct delivery so that a later setEntryForm which reloads the page can hand
        // the same result to the new page views.
        permissionResult = InternalFormPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Passes the activity result down to the scroll view.
     *
     * @param requestCode request code
     * @param resultCode  results code
     * @param data        resulting data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("%s - DhEntryFormView.onActivityResult()", hostTag)

        // Pass the activity data to the scroll view.
        scrollView.onActivityResult(requestCode, resultCode, data)
        activityResult = InternalFormActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        // With no buttons, clicks from any leftover view are ignored.
        if (settings.buttonType == FormButtonType.NONE) return
        val id = v.id
        // A single listener serves every layout, so ids are matched against the ids for the
        // current button type plus the fixed arrow ids.
        if (id == getNegativeViewId(settings.buttonType) || id == R.id.dh_form_controller_btn_negative_arrow) {
            onNegativeButtonClicked()
        } else if (id == getPositiveViewId(settings.buttonType) || id == R.id.dh_form_controller_btn_positive_arrow || id == R.id.dh_form_controller_btn_positive_arrow_first) {
            onPositiveButtonClicked()
        }
    }

    override fun onLongClick(v: View): Boolean {
        if (settings.buttonType == FormButtonType.NONE) return false
        val id = v.id
        if (id == R.id.dh_form_controller_btn_negative_arrow) {
            // Arrows carry no text, so a long press shows the matching button label instead.
            Toast.makeText(activity, settings.negativeButtonText, Toast.LENGTH_SHORT).show()
            return true
        } else if (id == R.id.dh_form_controller_btn_positive_arrow || id == R.id.dh_form_controller_btn_positive_arrow_first) {
            Toast.makeText(activity, settings.positiveButtonText, Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    /**
     * Progress is refreshed on every answer change, but only in progress mode and once a form is
     * set.
     */
    override fun onFormAnswersChanged(answers: Map<String, String>) {
        if (showProgress) {
            val entryForm = entryForm
            if (entryForm != null) {
                updateProgressText(entryForm, answers)
            }
        }
    }

    override fun onFormUpdateScrollButtonState() {
        // Before a form is set there is no page state to reflect.
        if (entryForm == null) return
        if (settings.buttonType == FormButtonType.NONE) {
            // make sure all button views are hidden.
            DhUtils.setViewVisibility(rectangleButtonContainer, false)
            DhUtils.setViewVisibility(singleButtonContainer, false)
            DhUtils.setViewVisibility(topDownButtonContainer, false)
            DhUtils.setViewVisibility(roundButtonContainerAll, false)
            DhUtils.setViewVisibility(buttonContainer, false)
            DhUtils.setViewVisibility(parentRectangleButtonContainer, false)
        } else {
            // Hide down arrow at the bottom of the form
            val bottomOfScroll = scrollView.scrollY
            // This is the furthest the content can scroll. For example, a child 1500 px tall in a
            // 1000 px view gives 500, so scrollY 500 is the bottom.
            val scrollMax = scrollView
                .getChildAt(0).measuredHeight - scrollView.measuredHeight
            // Any positive direction checks downward scrolling, which also covers content shorter
            // than the view, where scrollMax would be negative.
            val hideDownArrow = bottomOfScroll == scrollMax || !scrollView.canScrollVertically(2)
            val isFirstPage = entryForm!!.isFirstPage

            // On the first page there is no back arrow: the down arrow shows until the bottom is
            // reached, then the positive arrow replaces it.
            if (isFirstPage) {
                DhUtils.setViewVisibility(roundButtonContainerFirst, true)
                DhUtils.setViewVisibility(roundButtonContainerAll, false)
                DhUtils.setViewVisibility(arrowDownFirst, !hideDownArrow)
                DhUtils.setViewVisibility(arrowPositiveFirst, hideDownArrow)
            } else {
                DhUtils.setViewVisibility(roundButtonContainerFirst, false)
                DhUtils.setViewVisibility(roundButtonContainerAll, true)
                // 4 is the value of View.INVISIBLE.
                DhUtils.setViewVisibility(arrowDown, !hideDownArrow, 4)
                DhUtils.setViewVisibility(arrowNegative, hideDownArrow, 4)
                DhUtils.setViewVisibility(arrowPositive, hideDownArrow, 4)
            }
        }
    }

    override fun formScrollTo(y: Int) {
        // Posting defers the scroll until after the current message, so a page that was just set
        // has a chance to lay out first. An override listener replaces both built-in scroll
        // targets.
        postDelayed({
            if (scrollToOverrideListener != null) {
                scrollToOverrideListener!!.onFromScrollTo(y)
            } else if (parentScrollView != null) {
                parentScrollView!!.scrollTo(0, y)
            } else {
                scrollView.scrollTo(0, y)
            }
        }, 0L)
    }

    override fun onFormQuestionError(questionErrored: IEntryFormQuestion, answers: DhFormsImmutableMap) {
        callback.onEntryFormRequiredError(answers)
    }

    private fun updateInternalPageScrollState() {

        // Update the current scroll for the page, either through the parent NestedScrollView
        // or the internal custom scroll view, depending on whether a parent scroll view exists.
        internalPageScrollY = if (parentScrollView == null) {
            scrollView.scrollY
        } else {
            // Get the parent scroll view or nested scroll
            parentScrollView!!.scrollY
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Timber.d("%s - DhEntryFormView.onAttachedToWindow()", hostTag)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("%s - DhEntryFormView.onDetachedFromWindow()", hostTag)
        // The scroll position is captured on detach, so the next setEntryForm after reattaching
        // scrolls back to it.
        updateInternalPageScrollState()
    }

    /**
     * Saves the current state of the view, answers, current page, the current entry form, and the
     * current page scroll positions.
     *
     * @param outState Bundle used for storage
     */
    override fun saveState(outState: Bundle?) {
        Timber.d("%s - DhEntryFormView.saveState()", hostTag)
        // Live page input is merged in first, so answers typed but not yet confirmed are kept;
        // answers is non-null right after this.
        answers = getCurrentAnswers()
        outState?.putString(OUT_STATE_ANSWERS + hostTag, answers!!.toJsonString())
        // The page, form and settings are assumed to be Parcelable. A null page or form is stored
        // as null.
        outState?.putParcelable(OUT_STATE_EXTRA_CURRENT_PAGE + hostTag, currentPage as Parcelable?)
        outState?.putParcelable(OUT_STATE_EXTRA_FORM + hostTag, entryForm as Parcelable?)
        outState?.putParcelable(OUT_STATE_SETTINGS + hostTag, settings as Parcelable)
        updateInternalPageScrollState()
        outState?.putInt(OUT_STATE_EXTRA_SCROLL_Y + hostTag, internalPageScrollY)
    }

    override fun restoreState(savedState: Bundle?) {
        Timber.d("%s - DhEntryFormView.restoreState()", hostTag)

        // Get the stored state information, or create new values incase of NPE
        val answersJson: String? = savedState?.getString(OUT_STATE_ANSWERS + hostTag)
        // Missing answers become EMPTY, never null, so a later setEntryForm reloads only if the
        // form or page is missing.
        answers = if (answersJson == null) DhFormsImmutableMap.EMPTY else DhFormsImmutableMap(answersJson)
        currentPage = savedState?.getParcelable<Parcelable>(OUT_STATE_EXTRA_CURRENT_PAGE + hostTag) as IEntryFormPage?
        entryForm = savedState?.getParcelable<Parcelable>(OUT_STATE_EXTRA_FORM + hostTag) as IEntryForm?

        val savedSettings = savedState?.getParcelable<Parcelable>(OUT_STATE_SETTINGS + hostTag) as FormSettings?
        if (savedSettings != null) {
            // To preserve the new changes of the settings, only override if there is settings.
            settings = savedSettings
        }

        // With no bundle or no saved value, the scroll position resets to 0.
        internalPageScrollY = savedState?.getInt(OUT_STATE_EXTRA_SCROLL_Y + hostTag, 0) ?: 0
    }

    override fun showBottomButtons(show: Boolean) {
        // With no buttons, the containers stay hidden whatever is requested.
        if (settings.buttonType == FormButtonType.NONE) return
        DhUtils.setViewVisibility(parentRectangleButtonContainer, show)
        DhUtils.setViewVisibility(buttonContainer, show)
    }

    override fun setOnScrollToOverrideListener(listener: OnScrollToOverrideListener?) {
        scrollToOverrideListener = listener
    }

    override fun setOnNegativeButtonOverrideListener(listener: OnNegativeButtonOverrideListener?) {
        negativeButtonOverrideListener = listener
    }

    override fun setOnBackButtonOverrideListener(listener: OnBackButtonOverrideListener?) {
        backButtonOverrideListener = listener
    }

    override fun setOnProgressUpdatedListener(listener: OnProgressUpdatedListener?) {
        progressUpdatedListener = listener
    }

    override fun setOnButtonTextUpdatedListener(listener: OnButtonTextUpdatedListener?) {
        buttonTextUpdatedListener = listener
    }

    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {}

    /**
     * This applies only with a parent scroll view. After a 100 ms delay it scrolls by the bottom
     * buttons' height.
     */
    override fun onSoftKeyboardClosed() {
        // After the keyboard closes do a smooth scroll by the height of the bottom buttons.
        if (parentScrollView != null) {
            parentScrollView?.postDelayed({
                // The parent is read again inside the delayed block, and the block does nothing if
                // it is null by then.
                parentScrollView?.let { scrollView ->
                    scrollView.smoothScrollBy(0, buttonContainer.height)
                }
            }, 100)
        }
    }

    interface OnScrollToOverrideListener {

        /**
         * Will be called when the view would like an update on the form scroll position. This is directly tied to
         * forms scroll position and may change based on different events.
         * @param y The new position to scroll to based on forms internals.
         */
        fun onFromScrollTo(y: Int)
    }

    interface OnNegativeButtonOverrideListener {

        /**
         * Will be called if set on a negative button click, instead of the default callback functionality.
         * @return the value reported as the result of the negative button click.
         */
        fun onOverrideNegativeButtonClicked(): Boolean
    }

    interface OnBackButtonOverrideListener {

        /**
         * Will be called if set on a back button click, instead of the default callback functionality.
         * @return the value reported as the result of the back press.
         */
        fun onOverrideBackButtonClicked(): Boolean
    }

    interface OnProgressUpdatedListener {
        /**
         * Will be called if there is a listener for onProgressUpdatedListener on updating the progress through the
         * form.
         * @param totalPagesLeft    total pages of the form based on the current answers.
         * @param totalViewedPages  total pages that the user has seen up to this point.
         * @param page              the page that has been viewed by the user.
         * @param form              the form that has been viewed by the user.
         */
        fun onProgressUpdatedListener(totalPagesLeft: Int, totalViewedPages: Int, page: IEntryFormPage, form: IEntryForm)
    }

    interface OnButtonTextUpdatedListener {
        /**
         * Will be called if there is a listener for onButtonTextUpdatedListener on updating the button
         * text.
         * @param text   text of the negative button
         */
        fun onNegativeButtonTextUpdated(text: CharSequence)

        /**
         * Will be called if there is a listener for onButtonTextUpdatedListener on updating the button
         * text.
         * @param text   text of the positive button
         */
        fun onPostivieButtonTextUpdated(text: CharSequence)

    }

    companion object {

        /**
         * Every key is stored with hostTag appended.
         */
        const val OUT_STATE_EXTRA_CURRENT_PAGE = "out_state_current_page"
        const val OUT_STATE_EXTRA_FORM = "out_state_form"
        const val OUT_STATE_EXTRA_SCROLL_Y = "out_state_extra_scroll_y"
        const val OUT_STATE_SETTINGS = "out_state_settings"
        const val OUT_STATE_ANSWERS = "out_state_answers"
    }
}
