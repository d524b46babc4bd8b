/*
 * Holds the analytics event names for viewing, choosing, adding and deleting child profile images,
 * as compile-time string constants.
 */
package com.ixlato.lib.nchmc.child.analytics

object ChildAnalytics {
    const val PROFILE_IMAGES_VIEWED = "profile_images_viewed"
    const val PROFILE_IMAGE_SELECTED = "profile_image_selected"
    const val PROFILE_IMAGE_ADD_CLICKED = "profile_image_add_clicked"
    const val PROFILE_IMAGE_DELETE_CLICKED = "profile_image_delete_clicked"
}
