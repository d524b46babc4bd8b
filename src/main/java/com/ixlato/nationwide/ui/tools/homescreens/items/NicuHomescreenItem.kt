/*
 * Models the tiles on the NICU toolkit homescreen as a sealed family of parcelable items. Each
 * subclass fixes default icon, name and description resource ids, takes the caller's
 * ToolKitParams, and hands all four to ToolsHomescreenItem. When a tile is chosen, its getIntent
 * first sends one analytics event and then builds an Intent for one of four destinations: a web
 * page, a content category list, a single content detail screen, or a child-scoped tracking
 * activity. Content destinations look up their target id in the injected AppRemoteConfig. Their
 * screen title comes from either a shared subtitle or the tile's own name.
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
import com.ixlato.api.content.flow.ui.detail.DhContentDetailActivity
import com.ixlato.care.model.ToolKitParams
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.nchmc.tools.ui.nicu.feeding.NicuFeedingActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.growth.NicuGrowthChartActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.notes.NicuNotesActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.pumping.NicuPumpingActivity
import com.ixlato.lib.nchmc.tools.ui.nicu.tummy.NicuTummyActivity
import com.ixlato.nationwide.R
import com.ixlato.nationwide.analytics.nicu.NicuBasicsClicked
import com.ixlato.nationwide.analytics.nicu.NicuClassesClicked
import com.ixlato.nationwide.analytics.nicu.NicuFeedingLogClicked
import com.ixlato.nationwide.analytics.nicu.NicuFeedingResourcesClicked
import com.ixlato.nationwide.analytics.nicu.NicuGrowthChartClicked
import com.ixlato.nationwide.analytics.nicu.NicuKangarooClicked
import com.ixlato.nationwide.analytics.nicu.NicuMilestonesClicked
import com.ixlato.nationwide.analytics.nicu.NicuNotesClicked
import com.ixlato.nationwide.analytics.nicu.NicuOurTeamClicked
import com.ixlato.nationwide.analytics.nicu.NicuPumpingLogClicked
import com.ixlato.nationwide.analytics.nicu.NicuResourcesClicked
import com.ixlato.nationwide.analytics.nicu.NicuTakingCareOfYourselfClicked
import com.ixlato.nationwide.analytics.nicu.NicuTummyTimeClicked
import com.ixlato.nationwide.analytics.nicu.NicuWhatCanYouDoClicked
import com.ixlato.nationwide.api.AppRemoteConfig
import com.ixlato.nationwide.ui.web.WebViewActivity

import kotlinx.android.parcel.Parcelize

/**
 * NICU homescreen items
 */
sealed class NicuHomescreenItem(
    iconId: Int,
    nameId: Int,
    descriptionId: Int,
    params: ToolKitParams
) : ToolsHomescreenItem(
    iconId, nameId, descriptionId, params
), Parcelable {

    val appRemoteConfig: AppRemoteConfig by koin.inject()

    /**
     * The list identity is the name resource id as text, so a tile whose nameResId is 42 gets the
     * recyclerId "42". Two tiles built with the same name resource would therefore collide in the
     * list, even if their params differ.
     */
    override val recyclerId get() = nameResId.toString()

    /**
     * On Our Team clicked
     */
    @Parcelize
    data class NicuItemTeam(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_our_team,
        @StringRes val nameId: Int = R.string.tools_homescreen_nicu_team,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_nicu_team_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        // Our Team is the only tile that leads to a web page. The address is not in remote config;
        // it is the string resource url_tools_nicu_careteam, read through the given context.
        override fun getIntent(context: Context): Intent {
            // The event is sent while the intent is being built, not when the activity starts.
            // Every getIntent call therefore counts as a click, even if the caller discards the
            // Intent. If building the Intent throws, the event has already been sent.
            DhTrackerSingleton.sendEvent(NicuOurTeamClicked())
            return WebViewActivity.getLaunchIntentUrl(
                context,
                context.getString(R.string.url_tools_nicu_careteam)
            )
        }
    }

    /**
     * Taking Care Of Yourself clicked
     */
    @Parcelize
    data class NicuItemTakingCareOfYourself(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_taking_care,
        @StringRes val nameId: Int = R.string.tools_homescreen_nicu_taking_care,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_nicu_taking_care_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * Opens the category list for the id in appRemoteConfig.nicuTakingCareId. The childId and
         * toolKitId from params are wrapped in ContentParams, so the content screen stays tied to
         * the same child and toolkit as the homescreen.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuTakingCareOfYourselfClicked())
            // The title passed is the shared tools_homescreen_nicu_subtitle, not this tile's own
            // name. Resources, Basics, Classes and Milestones pass the same subtitle.
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuTakingCareId,
                context.getString(R.string.tools_homescreen_nicu_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    /**
     * On resources clicked
     */
    @Parcelize
    data class NicuItemResources(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_resources,
        @StringRes val nameId: Int = R.string.tools_homescreen_nicu_resources,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_nicu_resources_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * This follows the Taking Care Of Yourself flow, with NicuResourcesClicked as the event
         * and nicuResourcesId as the category key. A wrong remote-config value sends the tile to
         * another category with no error raised here.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuResourcesClicked())
            // DhContentImpl.getStaticType(context) is passed unchanged, just as every other
            // content-screen tile in this hierarchy passes it.
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuResourcesId,
                context.getString(R.string.tools_homescreen_nicu_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    /**
     * On basics clicked
     */
    @Parcelize
    data class NicuItemBasics(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_basics,
        @StringRes val nameId: Int = R.string.tools_homescreen_nicu_basics,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_nicu_basics_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The Basics tile opens the category keyed by appRemoteConfig.nicuBasicsId. The scope
         * comes from params.childId and params.toolKitId, and the title is the shared NICU
         * subtitle.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuBasicsClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuBasicsId,
                context.getString(R.string.tools_homescreen_nicu_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    /**
     * On classes clicked
     */
    @Parcelize
    data class NicuItemClasses(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_classes,
        @StringRes val nameId: Int = R.string.tools_homescreen_nicu_classes,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_nicu_classes_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The Classes tile is identical in shape to Basics. Only the event, NicuClassesClicked,
         * and the remote-config key, nicuClassesId, differ.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuClassesClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuClassesId,
                context.getString(R.string.tools_homescreen_nicu_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    /**
     * On growth chart clicked
     */
    @Parcelize
    data class NicuItemGrowthChart(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_growth,
        @StringRes val nameId: Int = R.string.tools_homescreen_nicu_growth_chart,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_nicu_growth_chart_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The growth chart is one of five tracking tiles, with Notes, Tummy Time, Pumping Log and
         * Feeding Log. Each passes only params.childId to its activity, so toolKitId and remote
         * config play no part in where they lead.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuGrowthChartClicked())
            // The launch intent comes from the activity's own factory. Any extras it sets and how
            // it handles childId belong to that activity.
            return NicuGrowthChartActivity.getLaunchIntent(context, params.childId)
        }
    }

    /**
     * On notes clicked
     */
    @Parcelize
    data class NicuItemNotes(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_notes,
        @StringRes val nameId: Int = R.string.nicu_journal_name_notes,
        @StringRes val descriptionId: Int = R.string.nicu_journal_name_notes_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The Notes tile sends NicuNotesClicked and opens NicuNotesActivity for params.childId.
         * Its name and description come from the nicu_journal_name_notes strings, not the
         * tools_homescreen ones.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuNotesClicked())
            return NicuNotesActivity.getLaunchIntent(context, params.childId)
        }
    }

    /**
     * On tummy time clicked
     */
    @Parcelize
    data class NicuItemTummyTime(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_tummy_time,
        @StringRes val nameId: Int = R.string.nicu_journal_name_tummy_time,
        @StringRes val descriptionId: Int = R.string.nicu_journal_name_tummy_time_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The Tummy Time tile uses the same child-only pattern. The event and the destination
         * activity are the only differences from the other tracking tiles.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuTummyTimeClicked())
            return NicuTummyActivity.getLaunchIntent(context, params.childId)
        }
    }

    /**
     * On pumping log clicked
     */
    @Parcelize
    data class NicuItemPumpingLog(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_pump,
        @StringRes val nameId: Int = R.string.nicu_journal_name_pumping,
        @StringRes val descriptionId: Int = R.string.nicu_journal_name_pumping_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The Pumping Log tile sends NicuPumpingLogClicked, then hands params.childId to
         * NicuPumpingActivity.getLaunchIntent.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuPumpingLogClicked())
            return NicuPumpingActivity.getLaunchIntent(context, params.childId)
        }
    }

    /**
     * On feeding log clicked
     */
    @Parcelize
    data class NicuItemFeedingLog(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_feeding_log,
        @StringRes val nameId: Int = R.string.nicu_journal_name_feeding,
        @StringRes val descriptionId: Int = R.string.nicu_journal_name_feeding_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The Feeding Log tile opens the feeding tracker for the child. It is not the same as
         * Feeding Resources, which shows remote-config content instead of a log.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuFeedingLogClicked())
            return NicuFeedingActivity.getLaunchIntent(context, params.childId)
        }
    }

    /**
     * On feeding resources clicked
     */
    @Parcelize
    data class NicuItemFeedingResources(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_feeding_resources,
        @StringRes val nameId: Int = R.string.nicu_journal_name_feeding_resources,
        @StringRes val descriptionId: Int = R.string.nicu_journal_name_feeding_resources_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * Feeding Resources opens a category list keyed by nicuFeedingResourcesId. Unlike the
         * subtitle tiles, it titles the screen with its own name string,
         * nicu_journal_name_feeding_resources, which is also its default nameId.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuFeedingResourcesClicked())
            // The title resource here and the nameId default must change together if the tile is
            // renamed, or the screen heading and the tile label will drift apart.
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuFeedingResourcesId,
                context.getString(R.string.nicu_journal_name_feeding_resources),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    /**
     * On kangaroo clicked
     */
    @Parcelize
    data class NicuItemKangaroo(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_kangaroo,
        @StringRes val nameId: Int = R.string.nicu_journal_name_kangaroo,
        @StringRes val descriptionId: Int = R.string.nicu_journal_name_kangaroo_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * Kangaroo is the only tile that opens DhContentDetailActivity instead of a category list.
         * The id read from appRemoteConfig.nicuKangarooDetailId is used where the other tiles pass
         * a category id. The title is the tile's own name string.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuKangarooClicked())
            // The argument order matches the categories calls: context, ContentParams, id, title
            // and static type. Switching between detail and categories is therefore a change of
            // activity class and config key only.
            return DhContentDetailActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuKangarooDetailId,
                context.getString(R.string.nicu_journal_name_kangaroo),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    /**
     * On what you can do clicked
     */
    @Parcelize
    data class NicuItemWhatYouCanDo(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_wycd,
        @StringRes val nameId: Int = R.string.nicu_journal_name_wycd,
        @StringRes val descriptionId: Int = R.string.nicu_journal_name_wycd_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        /**
         * The What You Can Do tile sends NicuWhatCanYouDoClicked and opens the category list for
         * nicuWhatYouCanDoId. Like Feeding Resources, it titles that screen with its own name
         * string, nicu_journal_name_wycd, rather than the shared subtitle.
         */
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuWhatCanYouDoClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuWhatYouCanDoId,
                context.getString(R.string.nicu_journal_name_wycd),
                DhContentImpl.getStaticType(context)
            )
        }
    }

    /**
     * On NICU milestones clicked
     */
    @Parcelize
    data class NicuItemMilestones(
        @DrawableRes val iconId: Int = R.drawable.ic_nicu_milestones,
        @StringRes val nameId: Int = R.string.tools_homescreen_nicu_milestones,
        @StringRes val descriptionId: Int = R.string.tools_homescreen_nicu_milestones_desc,
        val params: ToolKitParams
    ) : NicuHomescreenItem(
        iconId,
        nameId,
        descriptionId,
        params
    ) {
        override fun getIntent(context: Context): Intent {
            DhTrackerSingleton.sendEvent(NicuMilestonesClicked())
            return DhContentCategoriesActivity.getLaunchIntent(
                context,
                ContentParams(params.childId, params.toolKitId),
                appRemoteConfig.nicuMilestonesId,
                context.getString(R.string.tools_homescreen_nicu_subtitle),
                DhContentImpl.getStaticType(context)
            )
        }
    }
}
