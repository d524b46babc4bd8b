/*
 * Builds the diabetes tool tiles for the tools home screen, where each tile holds an icon, a name,
 * a description and the toolkit parameters, and knows which screen it opens. Each nested data
 * class fills its own default resources and passes them with its ToolKitParams to the shared base.
 * When a tile is tapped, its getIntent first sends an analytics event and then builds the launch
 * intent from the given Context and its params. Because the constructor is private, the tile kinds
 * are fixed to the classes nested here.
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
import com.ixlato.api.content.flow.ui.sickday.DhContentSickDayActivity
import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.nchmc.glossary.GlossaryActivity
import com.ixlato.lib.nchmc.glossary.ui.GlossaryParams
import com.ixlato.lib.nchmc.tools.ui.diabetes.nutrition.DiabetesNutritionJournalActivity
import com.ixlato.lib.nchmc.tools.ui.diabetes.settings.DiabetesSettingsActivity
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.diabeetus.DiabetesEducationClicked
import com.ixlato.nationwide.analytics.diabeetus.DiabetesFeelingSickClicked
import com.ixlato.nationwide.analytics.diabeetus.DiabetesJournalClicked
import com.ixlato.nationwide.analytics.diabeetus.DiabetesNutritionClicked
import com.ixlato.nationwide.analytics.diabeetus.DiabetesOurTeamClicked
import com.ixlato.nationwide.analytics.diabeetus.DiabetesTermsClicked
import com.ixlato.nationwide.api.AppRemoteConfig
import com.ixlato.nationwide.ui.web.WebViewActivity
import kotlinx.android.parcel.Parcelize

/**
 * Nested subclasses can call the private constructor, so no class declared outside this body can
 * extend it.
 */
abstract class DiabetesHomescreenItem private constructor(
    @DrawableRes iconResId: Int,
    @StringRes nameResId: Int,
    @StringRes descriptionResId: Int,
    toolKitParams: ToolKitParams
) : ToolsHomescreenItem(iconResId, nameResId, descriptionResId, toolKitParams), Parcelable {

    /**
     * Koin resolves this lazily on first access. As a delegated property outside any constructor,
     * it is not written by Parcelize, so an unparceled tile fetches it again when first used.
     */
    val appRemoteConfig: AppRemoteConfig by getKoin().inject()
    /**
     * Ids come from the name string resource, so two tiles with the same nameResId would share a
     * recycler id even if they open different screens.
     */
    override val recyclerId: String
        get() = nameResId.toString()

    @Parcelize
    data class DiabetesItemOverview(
        @DrawableRes val iconId: Int = R.drawable.ic_diabetes_overview,
        @StringRes val nameId: Int = R.string.tools_homescreen_diabetes_overview,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_diabetes_overview_desc,
        val params: ToolKitParams
    ) : DiabetesHomescreenItem(iconId, nameId, descriptionId, params) {

        // The screen title here is always the fixed diabetes subtitle string, even if nameId is
        // overridden, and the content type is taken from DhContentImpl.getStaticType for this
        // context.
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(DiabetesEducationClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                params.toolKitId,
                context.getString(R.string.tools_homescreen_diabetes_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    @Parcelize
    data class DiabetesItemFeelingSick(
        @DrawableRes val iconId: Int = R.drawable.ic_diabetes_sick,
        @StringRes val nameId: Int = R.string.tools_homescreen_diabetes_feeling_sick,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_diabetes_feeling_sick_desc,
        val params: ToolKitParams
    ) : DiabetesHomescreenItem(iconId, nameId, descriptionId, params) {

        /**
         * The sick day content id is read from remote config at tap time, and the title comes from
         * this tile's own name, so passing a different nameId changes the screen title.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(DiabetesFeelingSickClicked())
            return DhContentSickDayActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.diabetesSickDayId,
                context.getString(nameResId)
            )
        }
    }

    @Parcelize
    data class DiabetesItemInsulinCalc(
        @DrawableRes val iconId: Int = R.drawable.ic_diabetes_calc,
        @StringRes val nameId: Int = R.string.tools_homescreen_diabetes_calc,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_diabetes_calc_desc,
        val params: ToolKitParams
    ) : DiabetesHomescreenItem(iconId, nameId, descriptionId, params) {

        /**
         * Only the child id is passed on here; which screen the settings activity opens is left to
         * its getLaunchIntentDecision.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(DiabetesJournalClicked())
            return DiabetesSettingsActivity.getLaunchIntentDecision(
                context, params.childId
            )
        }
    }

    @Parcelize
    data class DiabetesItemNutrition(
        @DrawableRes val iconId: Int = R.drawable.ic_diabetes_nutrition,
        @StringRes val nameId: Int = R.string.tools_homescreen_diabetes_nutrition,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_diabetes_nutrition_desc,
        val params: ToolKitParams
    ) : DiabetesHomescreenItem(iconId, nameId, descriptionId, params) {

        /**
         * The whole inherited ToolKitParams is passed here, while the other tiles build their own
         * params object or pass only ids.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(DiabetesNutritionClicked())
            return DiabetesNutritionJournalActivity.getLaunchIntent(
                context, toolKitParams
            )
        }

    }


    @Parcelize
    data class DiabetesItemGlossary(
        @DrawableRes val iconId: Int = R.drawable.ic_diabetes_glossary,
        @StringRes val nameId: Int = R.string.tools_homescreen_diabetes_terms,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_diabetes_terms_desc,
        val params: ToolKitParams
    ) : DiabetesHomescreenItem(iconId, nameId, descriptionId, params) {

        /**
         * Only childId and toolKitId are copied into GlossaryParams, so any other fields of params
         * do not reach the glossary screen.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(DiabetesTermsClicked())
            return GlossaryActivity.getLaunchIntentList(
                context,
                GlossaryParams(params.childId, params.toolKitId)
            )
        }
    }

    @Parcelize
    data class DiabetesItemTeam(
        @DrawableRes val iconId: Int = R.drawable.ic_toolkit_team,
        @StringRes val nameId: Int = R.string.tools_homescreen_diabetes_team,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_diabetes_team_desc,
        val params: ToolKitParams
    ) : DiabetesHomescreenItem(iconId, nameId, descriptionId, params) {

        /**
         * The care team page is loaded in the in-app web view from a URL stored as a string
         * resource, so changing that resource changes the page without a code change.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(DiabetesOurTeamClicked())
            return WebViewActivity.getLaunchIntentUrl(
                context,
                context.getString(R.string.url_tools_diabetes_careteam)
            )
        }
    }

}
