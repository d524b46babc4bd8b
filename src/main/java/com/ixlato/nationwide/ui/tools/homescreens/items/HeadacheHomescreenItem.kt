/*
 * Defines the headache tiles of the tools home screen as a sealed family of parcelable data
 * classes. Each subclass supplies default icon, name and description resources plus its
 * ToolKitParams, hands them to ToolsHomescreenItem, and turns a tap into an Intent through
 * getIntent. Every getIntent except the alarms one sends an analytics event before building its
 * intent. Three content tiles open the same categories screen and differ only in the remote-config
 * category id they read from the shared, lazily resolved appRemoteConfig.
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
import com.ixlato.lib.nchmc.headacheAlarms.ui.HeadacheAlarmsActivity
import com.ixlato.lib.nchmc.tools.ui.headache.HeadacheLogJournalActivity
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.headache.HeadacheActionPlanClicked
import com.ixlato.nationwide.analytics.headache.HeadacheBiofeedbackClicked
import com.ixlato.nationwide.analytics.headache.HeadacheEducationClicked
import com.ixlato.nationwide.analytics.headache.HeadacheLogClicked
import com.ixlato.nationwide.analytics.headache.HeadacheOurTeamClicked
import com.ixlato.nationwide.analytics.headache.HeadacheTreatmentClicked
import com.ixlato.nationwide.api.AppRemoteConfig
import com.ixlato.nationwide.ui.web.WebViewActivity
import kotlin.LazyThreadSafetyMode
import kotlinx.android.parcel.Parcelize

/**
 * Being sealed limits the headache tiles to the subclasses below; the constructor values are
 * passed unchanged to ToolsHomescreenItem.
 */
sealed class HeadacheHomescreenItem(
    iconId: Int,
    nameId: Int,
    descriptionId: Int,
    params: ToolKitParams
) : ToolsHomescreenItem(iconId, nameId, descriptionId, params), Parcelable {

    /**
     * The recycler id is the string form of nameResId, so two items built with the same name
     * resource get the same recycler id.
     */
    override val recyclerId get() = nameResId.toString()
    val appRemoteConfig by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AppRemoteConfig>() }

    @Parcelize
    data class HeadacheActionPlan(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_action_plan,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_action_plan,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_action_plan_desc,
        val params: ToolKitParams,
        val childName: String
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * Sends the action plan click event, then opens the action plan screen for this child with
         * the HEADACHE plan type.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(HeadacheActionPlanClicked())
            return ActionPlanActivity.getLaunchIntent(context, params.childId, childName, ActionPlanType.HEADACHE)
        }
    }

    @Parcelize
    data class HeadacheHygiene(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_hygiene,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_hygiene,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_hygiene_desc,
        val params: ToolKitParams,
        val childName: String
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * Opens the same action plan screen and sends the same click event as HeadacheActionPlan;
         * only ActionPlanType.HYGIENE differs.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(HeadacheActionPlanClicked())
            return ActionPlanActivity.getLaunchIntent(context, params.childId, childName, ActionPlanType.HYGIENE)
        }
    }

    @Parcelize
    data class HeadacheLog(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_log,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_log,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_log_desc,
        val params: ToolKitParams
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * Passes toolKitParams to the log journal screen rather than the local params property.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(HeadacheLogClicked())
            return HeadacheLogJournalActivity.getLaunchIntent(context, toolKitParams)
        }
    }

    @Parcelize
    data class HeadacheTreatmentItem(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_treatment,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_treatment,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_treatment_desc,
        val params: ToolKitParams
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * The child and toolkit ids go into ContentParams, and the category to show comes from
         * headacheTreatmentId in remote config. The subtitle string and the static content type
         * are the same for all three content tiles.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(HeadacheTreatmentClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.headacheTreatmentId,
                context.getString(R.string.tools_homescreen_headache_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    @Parcelize
    data class HeadacheEducationItem(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_education,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_education,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_education_desc,
        val params: ToolKitParams
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * Same route as the treatment tile, but it selects the category through
         * headacheEducationId.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(HeadacheEducationClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.headacheEducationId,
                context.getString(R.string.tools_homescreen_headache_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    @Parcelize
    data class HeadacheBiofeedbackItem(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_biofeedback,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_biofeedback,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_biofeedback_desc,
        val params: ToolKitParams
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * Same route as the treatment tile, but it selects the category through
         * headacheBiofeedbackId.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(HeadacheBiofeedbackClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.headacheBiofeedbackId,
                context.getString(R.string.tools_homescreen_headache_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    @Parcelize
    data class HeadacheAlarmsItem(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_living,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_living,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_living_desc,
        val params: ToolKitParams,
        val childName: String,
        val userId: String
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * The only tile that sends no analytics event. It needs childName and userId rather than
         * the toolkit params to open the alarms screen.
         */
        override fun getIntent(context: Context): Intent {
            return HeadacheAlarmsActivity.getLaunchIntent(context, childName, userId)
        }
    }

    @Parcelize
    data class HeadacheOurTeamItem(
        @DrawableRes val iconId: Int = R.drawable.ic_headache_our_team,
        @StringRes val nameId: Int = R.string.tools_homescreen_headache_team,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_headache_team_desc,
        val params: ToolKitParams
    ) : HeadacheHomescreenItem(iconId, nameId, descriptionId, params) {
        /**
         * The page address is read from a string resource when the intent is built, so it can
         * change without touching this class.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(HeadacheOurTeamClicked())
            return WebViewActivity.getLaunchIntentUrl(context, context.getString(R.string.url_tools_headache_our_team))
        }
    }
}
