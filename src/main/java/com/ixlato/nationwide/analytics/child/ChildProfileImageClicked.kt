/*
 * A stateless event whose reported name, profile_image_clicked, also lacks the child_ prefix used
 * by several sibling events.
 */
package com.ixlato.nationwide.analytics.child

import com.ixlato.lib.analytics.tracker.DhTracker

/**
 * Dashboard child profile image clicked
 */
class ChildProfileImageClicked : DhTracker.Event() {

    override fun getDuetName() = NAME

    companion object {
        private const val NAME = "profile_image_clicked"
    }
}
