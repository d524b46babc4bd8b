/*
 * Loading delegate for a Conductor controller, bound in onAttach and released in onDetach.
 */
package com.ixlato.lib.loading.delegate

import com.bluelinelabs.conductor.Controller

interface LoadingManagerDelegateController: LoadingManagerDelegate {
    fun onAttach(controller: Controller)
    fun onDetach()
}
