/*
 * Wraps the asynchronous Firebase instance-id task in an RxJava Single that emits once the task
 * completes. Each subscription starts a new request, and the listener maps the task's exception,
 * its result, or the lack of both onto the emitter.
 */
package com.ixlato.lib.push.fcm.rx

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

object RxFirebaseInstanceId {
    @CheckReturnValue
    fun getInstanceId(): Single<InstanceIdResult> {
        return Single.create { emitter ->
            FirebaseInstanceId.getInstance().instanceId.apply {
                addOnCompleteListener(
                    OnCompleteListener { task ->
                        val exception = task.exception

                        // The exception is checked before the result, so a failed task always ends
                        // in onError.
                        if (exception != null) {
                            emitter.onError(exception)
                        } else if (task.result != null) {
                            emitter.onSuccess(task.result!!)
                        } else {
                            // This fallback makes the Single terminate even when the task reports
                            // neither an exception nor a result.
                            emitter.onError(Exception("Error getting the instance id, no exception or result"))
                        }
                    }
                )
            }
        }
    }
}
