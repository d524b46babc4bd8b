/*
 * Enumerates five button styles, from RECTANGLE and ROUNDED to NONE.
 */
package com.ixlato.lib.forms.ui

enum class FormButtonType {
    RECTANGLE,
    ROUNDED,
    NONE,
    SINGLE,
    TOP_BOTTOM
}
