/*
 * The contract for home family entries: each one supplies an intent to launch, which may be null.
 */
package com.ixlato.nationwide.ui.home.family.items

import android.content.Context
import android.content.Intent

interface IHomeFamilyItem {
    fun getLaunchIntent(context: Context): Intent?
}
