/*
 * Turns each child API call into an observable of a single Child by taking the first entry of the
 * response's profiles list.
 */
package com.ixlato.lib.nchmc.child.ui.profile

import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.api.ChildApiService
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class ChildProfileInteractor(private val apiService: ChildApiService) : ChildProfileContract.Interactor {

    @CheckReturnValue
    override fun getChild(childId: String): Observable<Child> {
        // first() throws on an empty profiles list, and inside map that becomes an error on the
        // stream; the index lookups below behave the same way.
        return apiService.getChild(childId)
                .map { it.profiles.first() }
    }

    @CheckReturnValue
    override fun createChild(child: Child): Observable<Child> {
        return apiService.createChild(child).map { it.profiles[0] }
    }

    @CheckReturnValue
    override fun updateChild(child: Child): Observable<Child> {
        return apiService.updateChild(child.id, child).map{it.profiles[0]}
    }

    @CheckReturnValue
    override fun removeChild(child: Child): Observable<Boolean> {
        // Any successful response becomes true; a failed call arrives as an error rather than
        // false.
        return apiService.deleteChild(child.id).map { true }
    }

}
