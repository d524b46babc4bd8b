/*
 * Adapts ChildApiService to the share contract: reading shares fetches the child and maps it to
 * one share list, while sending and removing pass straight through to the API.
 */
package com.ixlato.lib.nchmc.child.ui.share

import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.lib.nchmc.child.api.ChildProfileShare
import com.ixlato.lib.nchmc.child.api.ShareProfileResponse
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

internal class ChildShareInteractor(private val apiService: ChildApiService) : ChildShareContract.Interactor {
    @CheckReturnValue
    override fun getShares(childId: String): Observable<List<ChildProfileShare>> {
        // A child with null or empty profiles, or whose first profile has null shares, yields an
        // empty list rather than null; shares on later profiles are ignored.
        return apiService.getChild(childId)
                .map { child -> child.profiles?.firstOrNull()?.shares ?: emptyList() }
    }

    @CheckReturnValue
    override fun sendShare(childId: String, share: ChildProfileShare): Observable<ShareProfileResponse> {
        return apiService.shareProfile(childId, share)
    }

    @CheckReturnValue
    override fun removeShare(childId: String, share: ChildProfileShare): Observable<ShareProfileResponse> {
        // Only the share's id is sent for removal.
        return apiService.unshareProfile(childId, share.id)
    }
}
