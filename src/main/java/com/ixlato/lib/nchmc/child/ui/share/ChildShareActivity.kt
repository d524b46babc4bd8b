/*
 * Opens the share screen for one child: getLaunchIntent packs the child's id and name into an
 * Intent, and the activity reads them back from that Intent to build its root controller and set
 * its subtitle.
 */
package com.ixlato.lib.nchmc.child.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity

internal class ChildShareActivity : DhBaseConductorActivity() {
    /**
     * Read from the Intent once, on first access, without synchronization; holds null when the
     * extra is absent.
     */
    private val childId: String? by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(EXTRA_CHILD_ID) }
    private val childName: String? by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(EXTRA_CHILD_NAME) }

    /**
     * Each read of this getter builds a new controller, and checkNotNull throws
     * IllegalStateException if the launching Intent lacked either extra.
     */
    override val rootController: Controller get() = ChildShareController.newInstance(checkNotNull(childId), checkNotNull(childName), false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubtitle(childName)
    }

    companion object {
        private const val EXTRA_CHILD_ID = "extra_child_id"
        private const val EXTRA_CHILD_NAME = "extra_child_name"

        @JvmStatic
        fun getLaunchIntent(context: Context, childId: String, childName: String): Intent {
            return Intent(context, ChildShareActivity::class.java)
                    .putExtra(EXTRA_CHILD_ID, childId)
                    .putExtra(EXTRA_CHILD_NAME, childName)
        }
    }
}
