/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.ixlato.nationwide.ui.child.view.views

object ChildViewUpdateData
