/*
 * Pairs form questions with the unfilled HTML template for one page.
 */
package com.ixlato.lib.actionplan.webview

import com.ixlato.lib.forms.IEntryFormQuestion

internal data class EntryFormHtml(val questions: List<IEntryFormQuestion>, val html: String)
