package com.ixlato.lib.rxscheduler.extensions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** Subscribes and observes on the Android main thread. */
fun <T> Observable<T>.subscribeMainObserveMain(): Observable<T> =
    subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
