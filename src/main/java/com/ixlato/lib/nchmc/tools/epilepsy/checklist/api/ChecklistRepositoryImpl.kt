/*
 * Stores and loads a child's pediatric and adult epilepsy checklist appointments as profile
 * settings through SettingsApiService, converting between the appointment objects and JSON with
 * Gson. Each send or get call maps the server's SettingsResponse back into an appointment, falling
 * back to a default instance when there is no data or parsing fails. A fixed list of location
 * labels and ids drives the location spinner and maps a chosen label to a launch intent from the
 * provider. The export joins both checklists into one text.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.api

import android.content.Context
import android.content.Intent
import com.ixlato.lib.component.utils.DhOptional
import com.ixlato.lib.nchmc.settings.api.SettingsApiService
import com.ixlato.lib.nchmc.settings.responses.Settings
import com.ixlato.lib.nchmc.settings.responses.SettingsResponse
import com.ixlato.lib.nchmc.settings.responses.getDataObject
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.EpilepsyChecklistProvider
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.functions.BiFunction
import timber.log.Timber

internal class ChecklistRepositoryImpl(
        private val context: Context,
        private val apiService: SettingsApiService,
        private val provider: EpilepsyChecklistProvider
) : ChecklistRepository {

    /**
     * Only fields marked with Expose are written or read, for both the request JSON and the parsed
     * responses.
     */
    private val gson: Gson = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

    /**
     * The return inside the inline let exits this method with the parsed value; if the data object
     * is null or parsing throws, the chain falls through to the final let, which yields a new
     * default appointment.
     */
    private fun toPediatricAppt(response: SettingsResponse): ChecklistPediatricAppt {
        return response.profileSettings.getDataObject()?.let {
            try {
                return gson.fromJson(it, ChecklistPediatricAppt::class.java)
            } catch (e: Exception) {
                Timber.e(e, "Error getting the pediatric appt out of settings")
            }
            ChecklistPediatricAppt()
        }.let { ChecklistPediatricAppt() }
    }

    @CheckReturnValue
    override fun sendPediatricAppt(childId: String, appt: ChecklistPediatricAppt): Single<ChecklistPediatricAppt> {
        // The settings key here must match the one used by getPediatricAppt so that a later read
        // finds what was saved; the response is parsed rather than echoing the argument.
        return apiService
                .postProfileSettings(childId, Settings("neurology_checklist_pediatric", gson.toJsonTree(appt, ChecklistPediatricAppt::class.java)))
                .map { toPediatricAppt(it) }
    }

    @CheckReturnValue
    override fun getPediatricAppt(childId: String): Single<ChecklistPediatricAppt> {
        return apiService.getProfileSettings("neurology_checklist_pediatric", childId)
                .map { toPediatricAppt(it) }
    }

    /**
     * The list includes the hint entry first, whose id is empty.
     */
    override fun getPediatricLocations(): List<Pair<String, String>> {
        return getLocations()
    }

    /**
     * Same parsing path as toPediatricAppt: a successful parse returns early, anything else ends
     * in a default ChecklistAdultAppt.
     */
    private fun toAdultAppt(response: SettingsResponse): ChecklistAdultAppt {
        return response.profileSettings.getDataObject()?.let {
            try {
                return gson.fromJson(it, ChecklistAdultAppt::class.java)
            } catch (e: Exception) {
                Timber.e(e, "Error getting the pediatric appt out of settings")
            }
            ChecklistAdultAppt()
        }.let { ChecklistAdultAppt() }
    }


    @CheckReturnValue
    override fun sendAdultAppt(childId: String, appt: ChecklistAdultAppt): Single<ChecklistAdultAppt> {
        return apiService
                .postProfileSettings(childId, Settings("neurology_checklist_adult", gson.toJsonTree(appt, ChecklistAdultAppt::class.java)))
                .map { toAdultAppt(it) }
    }

    @CheckReturnValue
    override fun getAdultAppt(childId: String): Single<ChecklistAdultAppt> {
        return apiService.getProfileSettings("neurology_checklist_adult", childId)
                .map { toAdultAppt(it) }
    }

    @CheckReturnValue
    override fun getLocationDetailIntent(locationName: String): Single<DhOptional<Intent>> {
        // An unknown label or the hint maps to an empty id; for example the main campus label maps
        // to ID_MAIN_CAMPUS, "60".
        return Single.just(locationName)
                .map { name -> getLocations().firstOrNull { it.first == name }?.second ?: "" }
                .flatMap {
                    // An empty id gives an empty optional instead of asking the provider for an
                    // intent.
                    if (it.isEmpty()) {
                        Single.just(DhOptional())
                    } else {
                        provider.getLocationLaunchIntent(it).map { intent -> DhOptional(intent) }
                    }
                }
    }

    @CheckReturnValue
    override fun getExport(childId: String): Single<String> {
        // Both fetches must succeed for zip to emit; the result is the pediatric text, a blank
        // line, then the adult text.
        return Single.zip(
                getPediatricAppt(childId).map { it.getExportString(context) },
                getAdultAppt(childId).map { it.getExportString(context) },
                BiFunction { pediatricCheckList, adultCheckList ->
                    "" +
                            pediatricCheckList + "\n\n" +
                            adultCheckList
                })
    }

    private fun getLocations(): List<Pair<String, String>> {
        return locations
    }

    // Spinner label paired with its location id; the hint entry has an empty id. Its getter is
    // renamed on the JVM so it does not clash with getLocations() above.
    @get:JvmName("getLocationsLazy")
    private val locations: List<Pair<String, String>>
            by lazy ( LazyThreadSafetyMode.NONE, {
        // Built once on first access without locking; each label is read from string resources
        // through the stored context.
        listOf(
                context.getString(R.string.epilepsy_checklist_pediatric_location_spinner_hint) to "",
                context.getString(R.string.epilepsy_checklist_pediatric_locations_main) to ID_MAIN_CAMPUS,
                context.getString(R.string.epilepsy_checklist_pediatric_locations_westerville) to ID_WESTERVILLE,
                context.getString(R.string.epilepsy_checklist_pediatric_locations_dublin) to ID_DUBLIN,
                context.getString(R.string.epilepsy_checklist_pediatric_locations_east) to ID_EAST_BROAD)
    })

    /**
     * Location ids paired with the spinner labels and passed to the provider when an intent is
     * requested.
     */
    companion object {
        private const val ID_DUBLIN = "56"
        private const val ID_EAST_BROAD = "20"
        private const val ID_MAIN_CAMPUS = "60"
        private const val ID_WESTERVILLE = "38"
    }
}
