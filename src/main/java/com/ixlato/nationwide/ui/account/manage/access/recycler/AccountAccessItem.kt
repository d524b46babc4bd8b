/*
 * Common type for the child and user rows of the account-access list.
 */
package com.ixlato.nationwide.ui.account.manage.access.recycler

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface AccountAccessItem : IDhSimpleRecyclerItem {
}
