/*
 * Holds an intent to launch plus optional back-stack intents; backStack may be null.
 */
package com.ixlato.lib.applinker

import android.content.Intent

data class AppLinkerItem(val intentToLaunch: Intent, val backStack: List<Intent>?)
