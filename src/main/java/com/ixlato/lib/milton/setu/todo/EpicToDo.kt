/*
 * Builds the to-do intent from this context and passes it to hasAccess with the to-do access
 * result.
 */
package com.ixlato.lib.milton.setu.todo

import android.content.Context
import com.ixlato.lib.milton.setu.hasAccess
import epic.mychart.android.library.api.todo.WPAPIToDo

fun Context.getEpicToDoIntent() = WPAPIToDo.makeToDoIntent(this).hasAccess(WPAPIToDo.accessResultForToDo())
