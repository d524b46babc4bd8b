/*
 * Defines the epilepsy tiles of a tools home screen as a sealed family of parcelable data classes,
 * each passing icon, name and description resource ids plus ToolKitParams up to
 * ToolsHomescreenItem. Every subclass's getIntent first sends its own analytics event through
 * DhTrackerSingleton and then builds the launch Intent for its screen, so calling getIntent
 * records a click even if the Intent is never started. The rescue and education tiles also read
 * content category ids from a remote config resolved through Koin.
 */
package com.ixlato.nationwide.ui.tools.homescreens.items

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.ixlato.api.content.flow.ContentParams
import com.ixlato.api.content.flow.api.responses.DhContentImpl
import com.ixlato.api.content.flow.ui.categories.DhContentCategoriesActivity
import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.actionplan.ActionPlanActivity
import com.ixlato.lib.actionplan.ActionPlanType
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.medicine.ui.search.MmSearchActivity
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.EpilepsyChecklistActivity
import com.ixlato.lib.nchmc.tools.ui.epilepsy.EpilepsyJournalActivity
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.epilespy.EpilepsyChecklistClicked
import com.ixlato.nationwide.analytics.epilespy.EpilepsyEducationClicked
import com.ixlato.nationwide.analytics.epilespy.EpilepsyMedicationListClicked
import com.ixlato.nationwide.analytics.epilespy.EpilepsyOurTeamClicked
import com.ixlato.nationwide.analytics.epilespy.EpilepsySeizureActionPlanClicked
import com.ixlato.nationwide.analytics.epilespy.EpilepsySeizureLogClicked
import com.ixlato.nationwide.analytics.epilespy.EpilepsyTreatmentClicked
import com.ixlato.nationwide.api.AppRemoteConfig
import com.ixlato.nationwide.ui.web.WebViewActivity

import kotlinx.android.parcel.Parcelize

sealed class EpilepsyHomescreenItem(@DrawableRes iconId: Int,
                                    @StringRes nameId: Int,
                                    @StringRes descriptionId: Int,
                                    params: ToolKitParams) : ToolsHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
), Parcelable {
    val appRemoteConfig: AppRemoteConfig by getKoin().inject()

    /**
     * The resource ids have defaults, so callers usually supply only params; the same pattern
     * holds for every tile below.
     */
    @Parcelize
    data class EpilepsyItemLog(
            @DrawableRes val iconId: Int = R.drawable.ic_ep_seizure_log,
             @StringRes val nameId: Int = R.string.tools_homescreen_epilepsy_log,
             @StringRes val descriptionId: Int = R.string.tools_homescreen_epilepsy_log_desc,
             val params: ToolKitParams
    ) : EpilepsyHomescreenItem(iconId, nameId, descriptionId, params) {

        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(EpilepsySeizureLogClicked())
            // Hands the journal the whole toolKitParams object from the base class rather than
            // single fields from it.
            return EpilepsyJournalActivity.getLaunchIntent(context, toolKitParams)
        }
    }

    /**
     * childName is extra state this tile needs, because the action plan screen is opened by child
     * id and display name rather than by toolkit params.
     */
    @Parcelize
    data class EpilepsyItemActionPlan(
            @DrawableRes val iconId: Int = R.drawable.ic_ep_seizure_action_plan,
            @StringRes val nameId: Int = R.string.tools_homescreen_epilepsy_action_plan,
            @StringRes val descriptionId: Int = R.string.tools_homescreen_epilepsy_action_plan_desc,
            val params: ToolKitParams,
            val childName: String
    ) : EpilepsyHomescreenItem(iconId, nameId, descriptionId, params) {

        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(EpilepsySeizureActionPlanClicked())
            // Only childId is taken from params; ActionPlanType.SAP picks which action plan the
            // shared ActionPlanActivity shows.
            return ActionPlanActivity.getLaunchIntent(context, params.childId,
                    childName, ActionPlanType.SAP)
        }
    }

    @Parcelize
    data class EpilepsyItemMedication(
            @DrawableRes val iconId: Int = R.drawable.ic_ep_medication_list,
            @StringRes val nameId: Int = R.string.tools_homescreen_epilepsy_medication,
            @StringRes val descriptionId: Int = R.string.tools_homescreen_epilepsy_medication_desc,
            val params: ToolKitParams,
            val childName: String
    ) : EpilepsyHomescreenItem(iconId, nameId, descriptionId, params) {

        /**
         * Like the action plan tile, this one needs childName in addition to params, because the
         * medicine search screen takes the child id and the name.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(EpilepsyMedicationListClicked())
            return MmSearchActivity.getLaunchIntent(context, params.childId, childName)
        }
    }

    @Parcelize
    data class EpilepsyItemRescue(
            @DrawableRes val iconId: Int = R.drawable.ic_ep_treatment,
            @StringRes val nameId: Int = R.string.tools_homescreen_epilepsy_treatment,
            @StringRes val descriptionId: Int = R.string.tools_homescreen_epilepsy_treatment_desc,
            val params: ToolKitParams
    ) : EpilepsyHomescreenItem(iconId, nameId, descriptionId, params) {

        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(EpilepsyTreatmentClicked())
            // The category id comes from remote config and is read when the user taps, not when
            // the tile is built. The screen title reuses the tile's own name string, and
            // ContentParams pairs the child with the toolkit.
            return DhContentCategoriesActivity.getLaunchIntent(
                    context,
                    ContentParams(params.childId, params.toolKitId),
                    appRemoteConfig.epilepsyRescueMedsId,
                    context.getString(R.string.tools_homescreen_epilepsy_treatment),
                    DhContentImpl.getStaticType(context)
            )
        }
    }

    @Parcelize
    data class EpilepsyItemEducation(
            @DrawableRes val iconId: Int = R.drawable.ic_ep_education,
            @StringRes val nameId: Int = R.string.tools_homescreen_epilepsy_education,
            @StringRes val descriptionId: Int = R.string.tools_homescreen_epilepsy_education_desc,
            val params: ToolKitParams
    ) : EpilepsyHomescreenItem(iconId, nameId, descriptionId, params) {

        /**
         * Has the same shape as the rescue tile and differs only in the analytics event, the
         * remote config category id and the title string.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(EpilepsyEducationClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                    context,
                    ContentParams(params.childId, params.toolKitId),
                    appRemoteConfig.epilepsyEducationId,
                    context.getString(R.string.tools_homescreen_epilepsy_education),
                    DhContentImpl.getStaticType(context)
            )
        }
    }

    @Parcelize
    data class EpilepsyItemChecklist(
            @DrawableRes val iconId: Int = R.drawable.ic_ep_checklist,
            @StringRes val nameId: Int = R.string.tools_homescreen_epilepsy_checklist,
            @StringRes val descriptionId: Int = R.string.tools_homescreen_epilepsy_checklist_desc,
            val params: ToolKitParams
    ) : EpilepsyHomescreenItem(iconId, nameId, descriptionId, params) {

        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(EpilepsyChecklistClicked())
            // The checklist screen receives only the child id taken from toolKitParams.
            return EpilepsyChecklistActivity.getLaunchIntent(context, toolKitParams.childId)
        }
    }

    @Parcelize
    data class EpilepsyItemTeam(
            @DrawableRes val iconId: Int = R.drawable.ic_toolkit_team,
            @StringRes val nameId: Int = R.string.tools_homescreen_epilepsy_team,
            @StringRes val descriptionId: Int = R.string.tools_homescreen_epilepsy_team_desc,
            val params: ToolKitParams
    ) : EpilepsyHomescreenItem(iconId, nameId, descriptionId, params) {

        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(EpilepsyOurTeamClicked())
            // Ignores params completely: the page address is a fixed string resource, so every
            // child gets the same care team page.
            return WebViewActivity.getLaunchIntentUrl(context,
                    context.getString(R.string.url_tools_epilepsy_careteam))
        }
    }

    /**
     * Identifies the tile in a list by the decimal form of nameResId. For example, a value of 2131
     * gives the id "2131". Two tiles that share a name resource therefore share an id, even if
     * they open different screens.
     */
    override val recyclerId: String get() {
        return nameResId.toString()
    }
}
