/*
 * Shared extra keys for a pill, a medicine, and a user's id and name, plus three distinct request
 * codes.
 */
package com.ixlato.lib.medicine.models;

public interface MedicationsManagement {

    String EXTRA_PILL = "extra_pill";
    String EXTRA_MEDICINE = "extra_medicine";
    String EXTRA_USER_ID = "extra_user_id";
    String EXTRA_USER_NAME = "extra_user_name";

    int REQUEST_CODE_PILL = 1;
    int REQUEST_CODE_CREATE = 1025;
    int REQUEST_CODE_EDIT = 1023;

}
