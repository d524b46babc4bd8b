/*
 * Callback a pill row uses to report the tapped pill and itself.
 */
package com.ixlato.lib.medicine.ui.pill;

import com.ixlato.lib.medicine.models.IPill;

public interface OnPillSelectedInterface {
    void onPillSelected(MmPillRowView view, IPill pill);
}
