/*
 * Lets the header's host allow the selection to open, follow its open/close steps, and supply the
 * view to blur.
 */
package com.brivitra.patientengagement.homepage.header;

import android.view.View;

public interface HeaderListener extends HeaderCallbacks {
    void onSelectionClosing();
    void onSelectionClosed();
    boolean canShowSelection();
    void onSelectionOpened();
    View getBlurSourceView();
}
