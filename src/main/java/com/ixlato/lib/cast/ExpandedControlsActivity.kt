/*
 * Expanded controller screen that the cast notification opens, with an extra menu holding a route
 * button tied to the Cast framework.
 */
package com.ixlato.lib.cast

import com.ixlato.lib.cast.R
import android.view.Menu
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

@Suppress("DEPRECATION")
class ExpandedControlsActivity : ExpandedControllerActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.dh_cast_expanded_menu, menu)
        // Obtains the shared cast context before the route button is set up; the returned value is
        // not kept.
        CastContext.getSharedInstance(this)
        CastButtonFactory.setUpMediaRouteButton(
            this,
            menu,
            R.id.dhCastExpandedMenuItemRoute
        )
        return true
    }
}
