/*
 * Hosts the emergency-department screen for one NWLocation. Callers build the Intent with
 * getLaunchIntent, which stores the location under the "emergency" extra. onCreate reads that same
 * key back, reuses or adds the EmergencyFragment found by its tag, and sets the location name as
 * the subtitle. A missing extras bundle or location stops creation with an exception.
 */
package com.ixlato.nationwide.ui.locations.emergency

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.nationwide.data.NWLocation

class EmergencyActivity : DhBaseActivity() {

    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context, emergencyDept: NWLocation): Intent {
            val intent = Intent(context, EmergencyActivity::class.java)
            // This key must match the one read in onCreate below.
            intent.putExtra("emergency", emergencyDept)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val b = intent.extras
        // A null extras bundle and a missing location both end in the same
        // IllegalArgumentException, so the screen is never built without a location.
        if (b != null) {
            val location = b.getParcelable<NWLocation>("emergency")

            if (location != null) {
                var f: Fragment?

                f = supportFragmentManager.findFragmentByTag(EmergencyFragment.TAG)
                if (f == null) {
                    f = EmergencyFragment.newInstance(location)
                    ActivityUtils
                        .addFragment(supportFragmentManager, f, EmergencyFragment.TAG, false, false)
                } else if (f.isDetached) {
                    // A detached fragment is reattached rather than replaced, so the existing
                    // instance and its arguments stay in use.
                    supportFragmentManager.beginTransaction().attach(f).commit()
                }

                setSubtitle(location.name)
            } else {
                throw IllegalArgumentException("Error need to pass in a location")
            }
        } else {
            throw IllegalArgumentException("Error need to pass in a location")
        }
    }
}
