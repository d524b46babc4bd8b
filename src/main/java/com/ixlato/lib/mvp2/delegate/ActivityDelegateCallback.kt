package com.ixlato.lib.mvp2.delegate

import com.ixlato.lib.loading.delegate.ActivityLoadingManagerProvider
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback
import com.ixlato.lib.mvp2.Mvp

/**
 * The delegate casts this callback to AppCompatActivity, so the host must be an AppCompatActivity.
 */
interface ActivityDelegateCallback<V: Mvp.View, P: Mvp.Presenter<out V>>: MvpDelegateCallback<V, P>, ActivityLoadingManagerProvider {

    val loadingManagerToolbarCallback: ToolbarLoadingCallback

    /**
     * Internal method used by Activity not intended to be override by the concrete implementation
     */
    val mvpDelegate: ActivityDelegate<*,P>

}
