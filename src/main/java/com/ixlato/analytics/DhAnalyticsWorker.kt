/*
 * WorkManager task that sends the queued analytics once per run and asks for a retry when sending
 * fails.
 */
package com.ixlato.analytics

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlin.jvm.JvmStatic
import timber.log.Timber

class DhAnalyticsWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        Timber.d("onRunTask, running the DhAnalyticsInteractor from the task")
        val analyticsInteractor = DhAnalyticsInteractor()
        // retry lets WorkManager run the task again later under its backoff policy.
        return if (analyticsInteractor.sendAnalytics()) {
            Result.success()
        } else {
            Result.retry()
        }
    }

    companion object {
        const val TAG = "DhAnalyticsWorker"
        /**
         * Per-app tag: for package com.example.app this gives DhAnalyticsWorker_com.example.app.
         */
        @JvmStatic
        fun getTaskTag(context: Context): String {
            return "${TAG}_${context.applicationContext.packageName}"
        }
    }
}
