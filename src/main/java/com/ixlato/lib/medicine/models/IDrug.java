/*
 * Parcelable contract for a drug's name, id and added flag.
 */
package com.ixlato.lib.medicine.models;

import android.os.Parcelable;

public interface IDrug extends Parcelable {

    String getName();
    String getDrugId();

    boolean isAdded();
}
