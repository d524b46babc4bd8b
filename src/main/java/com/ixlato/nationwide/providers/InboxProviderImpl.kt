/*
 * Gives the inbox library the shared base URL and a child's display name, fetched from the child
 * API by profile id.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.lib.nchmc.inbox.api.InboxProvider
import com.ixlato.nationwide.api.AppApiProvider

import io.reactivex.Single

class InboxProviderImpl(
    private val childApiService: ChildApiService,
    private val appApiProvider: AppApiProvider
) : InboxProvider {

    override val baseUrl: String
        get() = appApiProvider.baseUrl

    override fun getChildsName(profileId: String): Single<String> {
        return childApiService.getChild(profileId).map {
            // Only the first profile is used, so an empty list throws here and fails the Single.
            // firstOrError also fails if nothing is emitted.
            return@map it.profiles[0].firstLastName
        }.firstOrError()
    }


}
