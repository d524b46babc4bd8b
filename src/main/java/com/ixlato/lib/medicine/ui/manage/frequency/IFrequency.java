/*
 * A parcelable frequency-list row holding a day code, a label and a selection flag.
 */
package com.ixlato.lib.medicine.ui.manage.frequency;

import android.os.Parcelable;

public interface IFrequency extends Parcelable {
    int EVERY_DAY = -1;
    int DIVIDER_DAY = -2;

    int getDay();

    String getName();

    boolean isSelected();

    void setSelected(boolean selected);
}
