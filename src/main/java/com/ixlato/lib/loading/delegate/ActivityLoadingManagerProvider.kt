/*
 * Lets a host activity hand its activity-level loading delegate to child screens and views.
 */
package com.ixlato.lib.loading.delegate

interface ActivityLoadingManagerProvider {
    fun getActivityLoadingManager(): LoadingManagerDelegateActivity
}
