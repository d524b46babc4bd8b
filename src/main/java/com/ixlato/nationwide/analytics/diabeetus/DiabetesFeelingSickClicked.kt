/*
 * A payload-free event for the feeling-sick menu item, identified only by the fixed name
 * diabetes_feeling_sick.
 */
package com.ixlato.nationwide.analytics.diabeetus

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * Diabetes menu item clicked
 */
class DiabetesFeelingSickClicked : DhTracker.Event() {

    override fun getDuetName() = NAME

    companion object {
        private const val NAME = "diabetes_feeling_sick"
    }
}
