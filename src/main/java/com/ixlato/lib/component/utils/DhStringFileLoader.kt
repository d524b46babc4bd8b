/*
 * Declares loading a file's text by name as an Observable string.
 */
package com.ixlato.lib.component.utils

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

interface DhStringFileLoader {
  @CheckReturnValue
  fun getFile(name: String): Observable<String>
}
