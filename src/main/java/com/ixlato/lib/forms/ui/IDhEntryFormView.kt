/*
 * Declares what a host expects from an entry form view: setting it up under an activity, a
 * fragment or a Conductor controller, loading a form with its answers, and forwarding the back
 * button, activity results, permission results and saved state to it. Answers are offered both as
 * a live BehaviorSubject and as a snapshot. Listener setters take nullable values, so passing null
 * is allowed.
 */
package com.ixlato.lib.forms.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.IEntryFormPage
import com.ixlato.lib.forms.ui.DhEntryFormView.OnBackButtonOverrideListener
import com.ixlato.lib.forms.ui.DhEntryFormView.OnButtonTextUpdatedListener
import com.ixlato.lib.forms.ui.DhEntryFormView.OnNegativeButtonOverrideListener
import com.ixlato.lib.forms.ui.DhEntryFormView.OnProgressUpdatedListener
import com.ixlato.lib.forms.ui.DhEntryFormView.OnScrollToOverrideListener

import io.reactivex.subjects.BehaviorSubject

interface IDhEntryFormView {

    /**
     * A BehaviorSubject replays its latest map to each new subscriber, so late observers still get
     * the current answers.
     */
    fun getAnswersSubject(): BehaviorSubject<DhFormsImmutableMap>
    fun getCurrentAnswers(): DhFormsImmutableMap
    /**
     * Nullable, so callers must handle the case where no form or page is available.
     */
    fun getCurrentForm(): IEntryForm?
    fun getCurrentPage(): IEntryFormPage?
    fun getNegativeButton(): Button?
    fun getPositiveButton(): Button?
    fun getFormPageScrollY(): Int

    /**
     * Three overloads take the same settings and callback and differ only in the host type they
     * are given.
     */
    fun setupView(activity: AppCompatActivity, formSettings: FormSettings, formCallback: FormCallback)

    fun setupView(fragment: Fragment, formSettings: FormSettings, formCallback: FormCallback)

    fun setupView(controller: Controller, formSettings: FormSettings, formCallback: FormCallback)


    /**
     * The answers map is passed in together with the form, and cacheAnswers is a separate flag
     * that implementations act on.
     */
    fun setEntryForm(
        entryForm: IEntryForm,
        answers: DhFormsImmutableMap,
        cacheAnswers: Boolean
    )

    fun showBottomButtons(show: Boolean)

    fun onBackPressed(): Boolean

    /**
     * Same parameters as the platform activity-result callback, so a host can forward its own call
     * unchanged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Same parameters as the platform permission-result callback.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    /**
     * The Bundle may be null, for example on a first start with no saved state.
     */
    fun restoreState(savedInstanceState: Bundle?)

    fun saveState(outState: Bundle?)

    fun setOnScrollToOverrideListener(onScrollToOverrideListener: OnScrollToOverrideListener?)

    fun setOnButtonTextUpdatedListener(onButtonTextUpdatedListener: OnButtonTextUpdatedListener?)

    fun setOnNegativeButtonOverrideListener(onNegativeButtonOverrideListener: OnNegativeButtonOverrideListener?)

    fun onPositiveButtonClicked(): Boolean

    fun onNegativeButtonClicked(): Boolean

    fun setOnBackButtonOverrideListener(onBackButtonOverrideListener: OnBackButtonOverrideListener?)

    fun setOnProgressUpdatedListener(onProgressUpdatedListener: OnProgressUpdatedListener?)

}
