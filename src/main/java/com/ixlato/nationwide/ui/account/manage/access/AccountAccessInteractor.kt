/*
 * Turns the child-profile API response into one flat list for the access screen. Children the user
 * does not own are skipped. For each owned child, every share email collects a child item. Each
 * email then becomes a header item followed by its children, sorted by first name.
 */
package com.ixlato.nationwide.ui.account.manage.access

import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.nationwide.ui.account.manage.access.recycler.AccountAccessChildItem
import com.ixlato.nationwide.ui.account.manage.access.recycler.AccountAccessItem
import com.ixlato.nationwide.ui.account.manage.access.recycler.AccountAccessUserItem
import io.reactivex.Observable

class AccountAccessInteractor(private val childApiService: ChildApiService) : AccountAccessContract.Interactor {

    override fun getShares(): Observable<List<AccountAccessItem>> {
        return childApiService.getChildren()
            .map { it.profiles }
            .map {
                val list = mutableListOf<AccountAccessItem>()
                // Group the user's own children by the e-mail they are shared with
                val shareMap = mutableMapOf<String, MutableList<AccountAccessChildItem>>()
                for (child in it) {
                    // Owned children whose shares is null add nothing.
                    if (child.isOwnedByUser()) {
                        child.shares?.let { shares ->
                            for (share in shares) {
                                // A child shared with two emails is added under both, so it
                                // appears once in each group.
                                var sharedUserList = shareMap[share.email]
                                if (sharedUserList == null) {
                                    sharedUserList = mutableListOf()
                                    shareMap[share.email] = sharedUserList
                                }
                                sharedUserList.add(
                                    AccountAccessChildItem(
                                        child.firstName ?: "",
                                        child.lastName ?: "",
                                        child.id
                                    )
                                )
                            }
                        }
                    }
                }

                // mutableMapOf keeps insertion order, so groups follow the order in which each
                // email was first met. An email seen on the first child comes before one first
                // seen on a later child.
                for (share in shareMap.entries) {
                    list.add(AccountAccessUserItem(share.key))
                    list.addAll(share.value.sortedBy { item -> item.firstName })
                }

                list
            }
    }
}
