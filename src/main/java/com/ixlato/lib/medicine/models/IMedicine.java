/*
 * Describes a medicine that combines a drug identity and refill reminder settings with a manual
 * flag, purpose, notes, a pill look, a list of dosage entries and an image held both as a File and
 * as a string.
 */
package com.ixlato.lib.medicine.models;

import android.os.Parcelable;

import java.io.File;
import java.util.List;

public interface IMedicine extends Parcelable, IReminderRefill, IDrug {

    boolean isManual();

    String getId();

    String getPurpose();

    void setPurpose(String purpose);

    String getNotes();

    void setNotes(String notes);

    IPill getPill();
    void setPill(IPill pill);

    List<IDosageItem> getDosages();
    void setDosages(List<IDosageItem> dosages);

    void setName(String name);

    File getImageFile();
    void setImageFile(File image);

    String getImage();
    void setImage(String image);
    boolean hasImage();
}
