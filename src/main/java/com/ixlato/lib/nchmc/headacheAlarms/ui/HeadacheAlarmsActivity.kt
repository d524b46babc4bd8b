/*
 * Hosts a Conductor screen whose root is the headache-alarms list, built from the user id and
 * child name carried as intent extras. getLaunchIntent writes both extras, onCreate turns the
 * subtitle on, and rootController reads the extras back.
 */
package com.ixlato.lib.nchmc.headacheAlarms.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.nchmc.headacheAlarms.ui.main.HeadacheAlarmsMainController

class HeadacheAlarmsActivity : DhBaseConductorActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSubtitle(true)
    }

    /**
     * The extras are read on each access, and a missing one throws IllegalArgumentException from
     * requireNotNull.
     */
    override val rootController: Controller get() {
        val userId = requireNotNull(intent.getStringExtra(EXTRA_USER_ID))
        val childName = requireNotNull(intent.getStringExtra(EXTRA_CHILD))

        return HeadacheAlarmsMainController.newInstance(userId, childName)
    }

    companion object {
        const val EXTRA_CHILD = "extra_child"
        const val EXTRA_USER_ID = "extra_user_id"

        /**
         * Sets both keys that rootController requires.
         */
        fun getLaunchIntent(context: Context, childName: String, userId: String): Intent {
            val intent = Intent(context, HeadacheAlarmsActivity::class.java)
            intent.putExtra(EXTRA_CHILD, childName)
            intent.putExtra(EXTRA_USER_ID, userId)
            return intent
        }
    }
}
