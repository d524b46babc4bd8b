package com.ixlato.lib.milton.setu

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import epic.mychart.android.library.api.authentication.WPAPIAuthentication

/**
 * A timeout activity can be passed into [EpicApplicationHelper] at runtime, this means we can build our own
 * timeout activity to run before actually calling a logout. This is the default implementation and
 * acts as a passthrough to the default behaviour.
 */
class EpicIdleTimeoutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs out as soon as it is created, which fires the listener set in
        // EpicApplicationHelper.init; this activity shows nothing of its own.
        WPAPIAuthentication.logout(this)
    }

}
