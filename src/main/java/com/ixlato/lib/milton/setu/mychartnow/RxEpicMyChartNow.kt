/*
 * Wraps the MyChart Now feature-list callback API in a Single. When access to the feature is not
 * granted, it returns an empty list without calling the API.
 */
package com.ixlato.lib.milton.setu.mychartnow

import com.ixlato.lib.milton.setu.EpicThrowable
import com.ixlato.lib.milton.setu.hasAccess

import epic.mychart.android.library.api.general.WPError
import epic.mychart.android.library.api.mychartnow.WPAPIMyChartNow

import io.reactivex.Single

object RxEpicMyChartNow {

  fun getMyChartNowFeatureList(): Single<List<String>> {
    return if (WPAPIMyChartNow.accessResultForMyChartNow().hasAccess()) {
      Single.create<List<String>> { emitter ->
        try {
          WPAPIMyChartNow.getMyChartNowFeatureList(object : WPAPIMyChartNow.IWPAPIMyChartNowFeatureListListener {
            override fun onGetMyChartNowFeatures(featureList: List<String>?) {
              // A null feature list is emitted as an empty list, so subscribers never receive
              // null.
              emitter.onSuccess(featureList.orEmpty())
            }

            override fun onNotGetMyChartNowFeaturesWithError(wpError: WPError) {
              emitter.onError(EpicThrowable(wpError))
            }
          })
        } catch (e: Exception) {
          // A synchronous exception from starting the request is routed to the subscriber as an
          // error.
          emitter.onError(e)
        }
      }
    } else {
      Single.just(emptyList())
    }
  }
}
