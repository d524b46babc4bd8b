/*
 * Reads a raw resource's full text and emits it as a single Observable value.
 */
package com.ixlato.lib.component.utils

import android.content.res.Resources
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

class DhRawResourceFileLoader(private val resources: Resources) :
  DhResourceFileLoader {

  @CheckReturnValue
  override fun getFile(resourceId: Int): Observable<String> {
    // Opening inside map delays the read until subscription and turns open or read errors into
    // onError.
    return Observable.just(resources)
        .map { resources ->
          resources
              .openRawResource(resourceId)
              .bufferedReader()
              .use {
                it.readText()
              }
        }
  }
}
