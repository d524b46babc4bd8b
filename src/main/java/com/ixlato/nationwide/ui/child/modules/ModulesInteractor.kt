/*
 * Fetches the full module list and the child's assigned modules, and combines them into ViewData
 * for the presenter. Assigning a module is passed straight through to the care service as a
 * Completable.
 */
package com.ixlato.nationwide.ui.child.modules

import com.ixlato.care.api.CareApiService
import com.ixlato.care.model.Module
import com.ixlato.lib.nchmc.child.api.ChildApiService
import com.ixlato.lib.nchmc.child.api.ChildModule
import com.google.gson.JsonPrimitive
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.functions.BiFunction

class ModulesInteractor(
    private val careApiService: CareApiService,
    private val childApiService: ChildApiService
) : ModulesContract.Interactor {

    /**
     * Reads the assigned modules from the child's first profile only. If there are no profiles,
     * first() throws inside map, so the Single fails. singleOrError fails unless getChild emits
     * exactly one item.
     */
    @CheckReturnValue
    private fun getAssignedToolKits(childId: String): Single<List<ChildModule>> =
        childApiService
            .getChild(childId)
            .map { response -> response.profiles.first().assignedToolKits }
            .singleOrError()

    /**
     * A null modules field is turned into an empty list, so ViewData always gets a non-null list.
     */
    @CheckReturnValue
    private fun getAllToolKits(): Single<List<Module>> =
        careApiService
            .getModules()
            .map { it.modules ?: emptyList() }

    @CheckReturnValue
    override fun getModules(childId: String): Single<ModulesContract.ViewData> {
        // Both requests run, and ViewData is built only when both succeed; if either one fails,
        // the zipped Single fails.
        return Single.zip(
            this.getAllToolKits(),
            this.getAssignedToolKits(childId),
            BiFunction { allToolKits, assignedToolKits ->
                ModulesContract.ViewData(allToolKits, assignedToolKits)
            }
        )
    }

    @CheckReturnValue
    override fun addModule(moduleId: String, childId: String): Completable {
        return this.careApiService
            .assignModule(moduleId, childId, JsonPrimitive(" "))

    }
}
