/*
 * Hosts the child profile screen, opening it in create mode when launched without a child id and
 * in edit mode otherwise.
 */
package com.ixlato.lib.nchmc.child.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity

class ChildProfileActivity :
    DhBaseConductorActivity() {

    /**
     * Computed on each access from the launch intent; a missing or empty id falls back to the
     * create controller.
     */
    override val rootController: Controller get() {
        val childId = intent.getStringExtra(EXTRA_CHILD_ID)
        return if (childId.isNullOrEmpty()) ChildProfileController.newInstanceCreate()
        else ChildProfileController.newInstanceEdit(childId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showSubtitle(false)
    }


    companion object {
        private const val EXTRA_CHILD_ID = "extra_child_id"

        @JvmStatic
        fun getLaunchIntentEdit(context: Context, childId: String): Intent {
            return Intent(context, ChildProfileActivity::class.java)
                .putExtra(EXTRA_CHILD_ID, childId)
        }

        @JvmStatic
        fun getLaunchIntentCreate(context: Context): Intent {
            return Intent(context, ChildProfileActivity::class.java)
        }
    }
}
