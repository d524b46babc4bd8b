/*
 * Declares a source of the Intent that opens a given location, delivered as an RxJava Single whose
 * result callers are expected to use.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist

import android.content.Intent
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface EpilepsyChecklistProvider {
    @CheckReturnValue
    fun getLocationLaunchIntent(locationId: String): Single<Intent>
}
