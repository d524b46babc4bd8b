/*
 * A stateless event with no payload; it is identified only by its constant name, so all instances
 * are interchangeable.
 */
package com.ixlato.nationwide.analytics.child

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * Dashboard child add medications clicked
 */
class ChildAddMedicationsClicked : DhTracker.Event() {

    override fun getDuetName() = NAME

    companion object {
        private const val NAME = "child_add_medications_clicked"
    }
}
