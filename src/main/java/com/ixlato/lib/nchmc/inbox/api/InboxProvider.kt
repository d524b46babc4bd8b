/*
 * Supplies a base URL and, through getChildsName, a name string for a profile id.
 */
package com.ixlato.lib.nchmc.inbox.api

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface InboxProvider {

    val baseUrl: String

    @CheckReturnValue
    fun getChildsName(profileId:String): Single<String>

}
