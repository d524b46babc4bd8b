/*
 * Builds the list of tool rows shown on a care-module home screen for one child. getItems fetches
 * the child and the module in parallel and combines their ids into one ToolKitParams. It then
 * picks a fixed row list by matching the caller's moduleId against the Module enum. Each list
 * begins with a header carrying the child's name, and the rows follow in display order. An
 * unmatched moduleId logs an error and yields an empty list.
 */
package com.ixlato.nationwide.ui.tools.homescreens

import android.content.Context

import com.ixlato.care.api.CareApiService
import com.ixlato.care.model.Module as ToolKitModule
import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.nationwide.ui.tools.homescreens.items.DiabetesHomescreenItem
import com.ixlato.nationwide.ui.tools.homescreens.items.EpilepsyHomescreenItem
import com.ixlato.nationwide.ui.tools.homescreens.items.HeadacheHomescreenItem
import com.ixlato.nationwide.ui.tools.homescreens.items.NicuHomescreenItem
import com.ixlato.nationwide.ui.tools.homescreens.items.ToolsHomescreenChildSubtitleItem

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.functions.BiFunction

import timber.log.Timber

/**
 * Holds no state of its own, so every getItems call sends fresh requests through the two injected
 * services.
 */
class ToolsHomescreenInteractor(
    private val apiClient: ChildApiService,
    private val careApiService: CareApiService
) : ToolsHomescreenContract.Interactor {

    /**
     * Emits only the first profile of the response; an empty profiles list makes first() throw,
     * and that reaches subscribers as a stream error.
     */
    @CheckReturnValue
    private fun getChild(childId: String): Observable<Child> = apiClient
        .getChild(childId)
        .map { it.profiles.first() }

    /**
     * The result is converted to an Observable so it can be zipped with getChild. A null or empty
     * modules list fails the stream instead of emitting.
     */
    @CheckReturnValue
    private fun getToolKit(moduleId: String): Observable<ToolKitModule> = careApiService
        .getModule(moduleId)
        .map { it.modules!!.first() }
        .toObservable()

    /**
     * zip pairs one emission from each source, so the list is built only after both requests
     * succeed; if either fails, the combined Observable errors and no list is emitted.
     */
    @CheckReturnValue
    override fun getItems(context: Context, moduleId: String, childId: String) = Observable
        .zip(
            getChild(childId),
            getToolKit(moduleId),

            BiFunction<Child, ToolKitModule, List<IDhSimpleRecyclerItem>> { user: Child, toolkit: ToolKitModule ->
                val params = ToolKitParams(user.id ?: "", toolkit.id ?: "")

                // The branch follows the moduleId argument, not the fetched toolkit's id; for
                // example, "1115" matches DIABETES and gives a header plus six rows. Null child or
                // toolkit ids become empty strings in params.
                when {
                    // Header plus fourteen rows, all sharing the same params.
                    moduleId == Module.NICU.moduleId -> listOf(
                        ToolsHomescreenChildSubtitleItem.HeaderItem(user.firstLastName),
                        NicuHomescreenItem.NicuItemMilestones(params = params),
                        NicuHomescreenItem.NicuItemWhatYouCanDo(params = params),
                        NicuHomescreenItem.NicuItemKangaroo(params = params),
                        NicuHomescreenItem.NicuItemFeedingResources(params = params),
                        NicuHomescreenItem.NicuItemFeedingLog(params = params),
                        NicuHomescreenItem.NicuItemPumpingLog(params = params),
                        NicuHomescreenItem.NicuItemTummyTime(params = params),
                        NicuHomescreenItem.NicuItemGrowthChart(params = params),
                        NicuHomescreenItem.NicuItemNotes(params = params),
                        NicuHomescreenItem.NicuItemBasics(params = params),
                        NicuHomescreenItem.NicuItemClasses(params = params),
                        NicuHomescreenItem.NicuItemResources(params = params),
                        NicuHomescreenItem.NicuItemTakingCareOfYourself(params = params),
                        NicuHomescreenItem.NicuItemTeam(params = params)
                    )
                    moduleId == Module.DIABETES.moduleId -> {
                        listOf(
                            ToolsHomescreenChildSubtitleItem.HeaderItem(user.firstLastName),
                            DiabetesHomescreenItem.DiabetesItemFeelingSick(params = params),
                            DiabetesHomescreenItem.DiabetesItemInsulinCalc(params = params),
                            DiabetesHomescreenItem.DiabetesItemNutrition(params = params),
                            DiabetesHomescreenItem.DiabetesItemGlossary(params = params),
                            DiabetesHomescreenItem.DiabetesItemOverview(params = params),
                            DiabetesHomescreenItem.DiabetesItemTeam(params = params)
                        )
                    }
                    // Seven rows; the action plan and medication rows also receive the child's
                    // name.
                    moduleId == Module.EPILEPSY.moduleId -> {
                        listOf(
                            ToolsHomescreenChildSubtitleItem.HeaderItem(user.firstLastName),
                            EpilepsyHomescreenItem.EpilepsyItemActionPlan(params = params, childName = user.firstLastName),
                            EpilepsyHomescreenItem.EpilepsyItemLog(params = params),
                            EpilepsyHomescreenItem.EpilepsyItemMedication(params = params, childName = user.firstLastName),
                            EpilepsyHomescreenItem.EpilepsyItemRescue(params = params),
                            EpilepsyHomescreenItem.EpilepsyItemEducation(params = params),
                            EpilepsyHomescreenItem.EpilepsyItemChecklist(params = params),
                            EpilepsyHomescreenItem.EpilepsyItemTeam(params = params)
                        )
                    }
                    // Eight rows; hygiene, action plan and alarms get the child's name, and alarms
                    // also gets user.id as fetched.
                    moduleId == Module.HEADACHE.moduleId -> {
                        listOf(
                            ToolsHomescreenChildSubtitleItem.HeaderItem(user.firstLastName),
                            HeadacheHomescreenItem.HeadacheHygiene(params = params, childName = user.firstLastName),
                            HeadacheHomescreenItem.HeadacheLog(params = params),
                            HeadacheHomescreenItem.HeadacheActionPlan(params = params, childName = user.firstLastName),
                            HeadacheHomescreenItem.HeadacheTreatmentItem(params = params),
                            HeadacheHomescreenItem.HeadacheEducationItem(params = params),
                            HeadacheHomescreenItem.HeadacheBiofeedbackItem(params = params),
                            HeadacheHomescreenItem.HeadacheAlarmsItem(params = params, childName = user.firstLastName, userId = user.id),
                            HeadacheHomescreenItem.HeadacheOurTeamItem(params = params)
                        )
                    }
                    else -> {
                        // Logging instead of throwing keeps the stream successful, so the screen
                        // gets an empty list rather than an error.
                        Timber.e("Module ID $moduleId is not valid")
                        emptyList<IDhSimpleRecyclerItem>()
                    }
                }
            }
        )

    /**
     * Supported modules and the id strings compared against moduleId. A new entry also needs its
     * own branch in getItems, or it falls through to the empty list.
     */
    enum class Module(val moduleId: String) {
        NICU("1216"),
        DIABETES("1115"),
        EPILEPSY("1244"),
        HEADACHE("1270")
    }
}
