/*
 * Declares loading a resource's contents by id as an Observable string.
 */
package com.ixlato.lib.component.utils

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

interface DhResourceFileLoader {
  @CheckReturnValue
  fun getFile(resourceId: Int): Observable<String>
}
