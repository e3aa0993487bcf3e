package lib.shared.mobile.work.scheduling

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

object WorkScheduler {

    /**
     * Enqueues the config as unique periodic work under its name; work already scheduled under
     * that name is kept.
     */
    fun schedule(context: Context, config: WorkConfig) {
        val request = PeriodicWorkRequest.Builder(config.workerClass, config.interval.duration, config.interval.timeUnit)
            .setConstraints(config.constraints)
            .setInputData(config.inputData)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(config.name, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
