/*
 * Lists each action plan kind with its HTML asset, its form JSON asset, its display name resource
 * and its API type string.
 */
package com.ixlato.lib.actionplan

import androidx.annotation.StringRes

enum class ActionPlanType(
        val assetFileHtml: String,
        val assetFormJson: String,
        @StringRes val actionPlanName: Int,
        val apiType: String
) {
    SAP("epilepsy_seizure_action_plan.html",
            "epilepsy_seizure_action_plan_form.json",
            R.string.action_plan_seizure,
            "SeizureActionPlan"
    ),
    HEADACHE("headache_action_plan.html",
            "headache_action_plan_form.json",
            R.string.action_plan_headache,
            "HeadacheActionPlan"
    ),
    /**
     * HYGIENE has asset files and an API type of its own, separate from HEADACHE.
     */
    HYGIENE("headache_hygiene.html",
            "headache_hygiene_form.json",
            R.string.action_plan_headache_hygiene,
            "HeadacheHygiene"
    )
}
