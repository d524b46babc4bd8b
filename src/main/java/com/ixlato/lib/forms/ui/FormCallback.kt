/*
 * Events a form reports: submit, failed required check, cancel and title change;
 * DhEntryFormFragment2 implements it.
 */
package com.ixlato.lib.forms.ui

import com.ixlato.lib.forms.DhFormsImmutableMap

interface FormCallback {
    fun onEntryFormSubmit(answers: DhFormsImmutableMap)
    fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap)
    fun onEntryFormCancel()
    fun onEntryFormTitleChanged(newTitle: CharSequence, show: Boolean)
}
