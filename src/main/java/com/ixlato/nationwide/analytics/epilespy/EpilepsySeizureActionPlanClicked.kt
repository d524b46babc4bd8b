/*
 * Tracker event with no fields that overrides only its name, always reporting the fixed string
 * epilepsy_seizure_action_plan.
 */
package com.ixlato.nationwide.analytics.epilespy

import com.ixlato.lib.analytics.tracker.DhTracker

class EpilepsySeizureActionPlanClicked: DhTracker.Event() {

    override fun getDuetName(): String = NAME

    companion object {
        private const val NAME = "epilepsy_seizure_action_plan"
    }
}
