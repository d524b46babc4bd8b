/*
 * Declares the contract for a screen that lists a child's modules and assigns new ones: the
 * presenter asks the interactor for ViewData and pushes it to the view. ViewData also works out
 * the display text and which modules can still be added.
 */
package com.ixlato.nationwide.ui.child.modules

import com.ixlato.care.model.Module
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.nchmc.child.api.ChildModule
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

class ModulesContract {

    data class ViewData(
        val allModules: List<Module>,
        val modulesSelected: List<ChildModule>
    ) {
        /**
         * Builds one line per selected module, and a module with a null name gives an empty line.
         */
        val modulesSelectedText = modulesSelected.joinToString("\n") { it.name ?: "" }
        /**
         * Keeps only the modules whose id matches no selected module, so with all ids a, b, c and
         * selected b it gives a and c.
         */
        val modulesToAdd = allModules.filterNot { allModule -> modulesSelected.any { it.id == allModule.id } }
    }

    interface View : Mvp.View {

        fun setModules(data: ViewData)

        fun onModuleAdded()

    }

    interface Presenter : Mvp.Presenter<View> {

        fun getModules(childId: String)

        fun addModule(moduleId: String, childId: String)

    }

    interface Interactor {

        @CheckReturnValue
        fun getModules(childId: String): Single<ViewData>

        @CheckReturnValue
        fun addModule(moduleId: String, childId: String): Completable

    }

}
