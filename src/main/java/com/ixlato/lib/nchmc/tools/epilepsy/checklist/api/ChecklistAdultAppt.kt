/*
 * Holds an adult appointment checklist: the neurologist and primary care doctor names plus seven
 * yes/no preparation items. Gson maps it to and from snake_case JSON keys, and Android can pass it
 * between components as a Parcelable. getExportString renders the same values as plain text using
 * localized labels from a Context. The Boolean.toExport extension at the end of the file draws
 * each yes/no item as a checkbox mark.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.api

import android.content.Context
import android.os.Parcelable
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChecklistAdultAppt(
    @SerializedName("neurologist_name")  @Expose
    val neurologist: String? = null,
    @SerializedName("medications_checked")  @Expose
    val medication: Boolean = false,
    @SerializedName("pharmacy_name_checked")  @Expose
    val pharmacyName: Boolean = false,
    @SerializedName("drivers_licens_checked")  @Expose
    val driversLicense: Boolean = false,
    @SerializedName("insurance_checked")  @Expose
    val insuranceCard: Boolean = false,
    @SerializedName("emergency_contacts_checked")  @Expose
    val emergencyContacts: Boolean = false,
    @SerializedName("guardianship_checked")  @Expose
    val guardianship: Boolean = false,
    @SerializedName("medical_record_checked")  @Expose
    val medicalRecords: Boolean = false,
    @SerializedName("primary_care_doctor_name")  @Expose
        val primaryCareDoctor: String? = null
) : Parcelable {

    /**
     * Writes lines in a fixed order: title, neurologist, section heading, one item line each from
     * medication through medicalRecords, and then the primary care line with no trailing newline.
     * A null name becomes empty, so that line is just its label and a space. For example,
     * medication true and pharmacyName false give "[x] " then "[] " before their labels.
     */
    fun getExportString(context: Context): String {
        return StringBuilder()
                .appendLine(context.getString(R.string.epilepsy_checklist_adult_export_title))
                .append(context.getString(R.string.epilepsy_checklist_adult_neurologist)).append(" ").append(neurologist ?: "").appendLine()
                .appendLine(context.getString(R.string.epilepsy_checklist_adult_appointment))
                .append(medication.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_adult_medication))
                .append(pharmacyName.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_adult_pharmacy))
                .append(driversLicense.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_adult_drivers))
                .append(insuranceCard.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_adult_insurance))
                .append(emergencyContacts.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_adult_emergency))
                .append(guardianship.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_adult_guardian))
                .append(medicalRecords.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_adult_copy))
                .append(context.getString(R.string.epilepsy_checklist_adult_primary)).append(" ").append(primaryCareDoctor ?: "")
                .toString()
    }

    companion object {
        /**
         * String tag naming the adult checklist kind; the pediatric class carries its own distinct
         * tag.
         */
        const val TYPE_CHECKLIST_ADULT = "neurology_checklist_adult"
    }
}

/**
 * Kept top-level so the pediatric checklist in this package can use it too. True gives "[x]" and
 * false gives "[]", so the two marks differ in width.
 */
fun Boolean.toExport() = if (this) "[x]" else "[]"
