/*
 * Stand-in for the patient-portal SDK's EncounterMedications (the SDK is not in the tree and no
 * registry serves it): the answer of GetEncounterSpecificMedications.
 */
package com.brivitra.patientengagement.medications.models.encounter;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class EncounterMedications {

    public static class Medication {
        @SerializedName("Name")
        private String name;
        @SerializedName("Instructions")
        private String instructions;

        public String getName() {
            return name;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    @SerializedName("Medications")
    private List<Medication> medications;

    public List<Medication> getMedications() {
        return medications == null ? Collections.<Medication>emptyList() : medications;
    }
}
