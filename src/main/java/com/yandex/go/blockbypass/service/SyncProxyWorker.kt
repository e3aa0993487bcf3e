/*
 * Runs a periodic background sync through WorkManager: each run gets the app's sync component from
 * the application context, calls its worker's sync and then reports success. The companion builds
 * the WorkConfig that names this worker "proxy_sync" with a one-minute interval, for a scheduler
 * to use.
 */
package com.yandex.go.blockbypass.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import lib.shared.mobile.di.app.AppComponent
import lib.shared.mobile.work.scheduling.WorkConfig
import java.util.concurrent.TimeUnit

public class SyncProxyWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {
    /**
     * Resolved once per worker, on first use in doWork; it throws IllegalArgumentException if the
     * application class does not implement AppComponent.Holder.
     */
    private val component by lazy {
        val applicationContext = context.applicationContext
        require(applicationContext is AppComponent.Holder) {
            "${context.javaClass} must implement AppComponent.Holder"
        }
        applicationContext.appComponent.syncComponent
    }

    override suspend fun doWork(): Result {
        component.worker().sync()
        // Success is reported whenever sync returns; an exception thrown by sync is not caught
        // here.
        return Result.success()
    }

    public companion object {
        public val syncConfig: WorkConfig = run {
            val initBuilder: WorkConfig.Builder.() -> Unit = {
                workerClass = SyncProxyWorker::class.java
                name = "proxy_sync"
                interval = WorkConfig.Interval(1L, TimeUnit.MINUTES)
            }
            val builder = WorkConfig.Builder()
            builder.initBuilder()
            val workerClass = builder.workerClass
            require(workerClass != null) { "Builder class must be initialized" }
            // Without an explicit interval the work gets a zero one
            WorkConfig(
                builder.name,
                builder.interval ?: WorkConfig.Interval(0L, TimeUnit.MICROSECONDS),
                workerClass,
                builder.constraints,
                builder.inputData,
            )
        }
    }
}
