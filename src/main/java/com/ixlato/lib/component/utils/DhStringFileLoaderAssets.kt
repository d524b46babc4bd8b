/*
 * Reads a named asset file as a string when the returned Observable is subscribed; a null load
 * result makes the stream end with an error.
 */
package com.ixlato.lib.component.utils

import android.content.Context
import io.reactivex.Observable

class DhStringFileLoaderAssets(context: Context) : DhStringFileLoader {
    private val appContext = context.applicationContext

    override fun getFile(name: String): Observable<String> {
        return Observable.just(appContext)
                .map { DhUtils.loadJsonFromAsset(it, name)!! }
    }
}
