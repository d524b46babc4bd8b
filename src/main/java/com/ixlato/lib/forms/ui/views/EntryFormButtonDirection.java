/*
 * Page-change direction: FORWARD and BACKWARD slide the page in, NONE swaps it instantly.
 */
package com.ixlato.lib.forms.ui.views;

public enum EntryFormButtonDirection {
    FORWARD, BACKWARD, NONE
}
