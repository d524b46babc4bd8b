/*
 * Contract exposing login state, base URL, a child-view Intent builder and a BriteDatabase.
 */
package com.ixlato.lib.nchmc.child

import android.content.Intent

import com.squareup.sqlbrite2.BriteDatabase

interface ChildProvider {
    val isLoggedIn: Boolean
    val loggedInEmail: String
    val baseUrl: String
    fun getChildViewActivityIntent(childId: String): Intent
    val briteDb: BriteDatabase
}
