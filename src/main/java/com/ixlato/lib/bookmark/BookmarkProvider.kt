/*
 * Lets the host app supply the bookmark API base URL and a nullable Intent for a bookmark click.
 */
package com.ixlato.lib.bookmark

import android.content.Intent

interface BookmarkProvider {
    fun getBaseUrl(): String

    fun onBookmarkClicked(profileId: String, moduleId: String, id: String, type: String, name: String): Intent?
}
