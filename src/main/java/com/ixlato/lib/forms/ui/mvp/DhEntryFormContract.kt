package com.ixlato.lib.forms.ui.mvp

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.mvp2.Mvp

/**
 * The presenter loads the form and handles completed answers, then reports back to the view with
 * the form or the saved answers.
 */
class DhEntryFormContract {
    interface View : Mvp.View {
        fun onAnswersSaved(savedAnswers: DhFormsImmutableMap)

        fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean)
    }

    interface Presenter<V: View> : Mvp.Presenter<V> {
        /**
         * Loads the entry form and its answers.
         */
        fun getEntryFormAndAnswers()

        /**
         * Handles the answers of the completed form.
         */
        fun onFormCompleted(newAnswers: DhFormsImmutableMap)
    }
}
