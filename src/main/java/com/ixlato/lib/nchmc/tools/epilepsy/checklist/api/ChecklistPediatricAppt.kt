/*
 * Holds a pediatric appointment checklist: neurologist, location and primary care doctor names
 * plus five yes/no items. It is serialized by Gson under snake_case keys and is Parcelable for
 * passing between Android components. getExportString builds a plain-text summary from localized
 * labels and reuses the toExport checkbox helper from the adult checklist file.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.api

import android.content.Context
import android.os.Parcelable
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The records key here is "medical_records_checked", while the adult class uses
 * "medical_record_checked", so JSON for one does not fill this field in the other.
 */
@Parcelize
data class ChecklistPediatricAppt(
    @SerializedName("neurologist_name") @Expose
    val neurologist: String? = null,
    @SerializedName("location") @Expose
    val locationName: String? = null,
    @SerializedName("medications_checked") @Expose
    val medication: Boolean = false,
    @SerializedName("insurance_checked") @Expose
    val insuranceCard: Boolean = false,
    @SerializedName("pharmacy_name_checked") @Expose
    val pharmacyName: Boolean = false,
    @SerializedName("guardianship_checked") @Expose
    val guardianship: Boolean = false,
    @SerializedName("medical_records_checked") @Expose
    val medicalRecords: Boolean = false,
    @SerializedName("primary_care_doctor_name") @Expose
    val primaryCareDoctor: String? = null
) : Parcelable {

    /**
     * The export order differs from constructor order. The location line follows the neurologist
     * line, and pharmacyName is written before insuranceCard. An all-default instance yields the
     * title, two label-only name lines, the heading, five "[]" lines and a label-only primary care
     * line.
     */
    fun getExportString(context: Context): String {
        return StringBuilder()
                .appendLine(context.getString(R.string.epilepsy_checklist_pediatric_export_title))
                .append(context.getString(R.string.epilepsy_checklist_pediatric_neurologist)).append(" ").append(neurologist ?: "").appendLine()
                .append(context.getString(R.string.epilepsy_checklist_pediatric_locations)).append(" ").append(locationName ?: "").appendLine()
                .appendLine(context.getString(R.string.epilepsy_checklist_pediatric_appointment))
                .append(medication.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_pediatric_medication))
                .append(pharmacyName.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_pediatric_pharmacy))
                .append(insuranceCard.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_pediatric_insurance))
                .append(guardianship.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_pediatric_guardian))
                .append(medicalRecords.toExport()).append(" ").appendLine(context.getString(R.string.epilepsy_checklist_pediatric_second))
                .append(context.getString(R.string.epilepsy_checklist_pediatric_primary)).append(" ").append(primaryCareDoctor ?: "")
                .toString()
    }

    companion object {
        /**
         * String tag naming the pediatric checklist kind, distinct from the adult tag.
         */
        const val TYPE_CHECKLIST_PEDIATRIC = "neurology_checklist_pediatric"
    }
}
