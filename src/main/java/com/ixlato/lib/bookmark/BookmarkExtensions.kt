/*
 * Sets an ImageView's icon from a bookmarked flag, showing the filled drawable when true. The two
 * helpers differ only in the unbookmarked icon, where the second uses a grey variant.
 */
package com.ixlato.lib.bookmark

import android.widget.ImageView
import androidx.core.content.ContextCompat

internal fun ImageView.setBookmarkStatus(bookmarked: Boolean) {
    setImageDrawable(ContextCompat.getDrawable(context, if (bookmarked) R.drawable.tools_bookmark_ic_filled else R.drawable.tools_bookmark_ic_empty))
}

internal fun ImageView.setBookmarkStatusGrey(bookmarked: Boolean) {
    setImageDrawable(ContextCompat.getDrawable(context, if (bookmarked) R.drawable.tools_bookmark_ic_filled else R.drawable.tools_bookmark_ic_empty_grey))
}
