package lib.shared.mobile.work.scheduling

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import java.util.concurrent.TimeUnit

/**
 * Periodic work: its unique name, how often it runs, the worker that runs it and its inputs.
 */
class WorkConfig(
    val name: String,
    val interval: Interval,
    val workerClass: Class<out ListenableWorker>,
    val constraints: Constraints,
    val inputData: Data,
) {
    data class Interval(val duration: Long, val timeUnit: TimeUnit)

    class Builder {
        var workerClass: Class<out ListenableWorker>? = null
        var name: String = ""
        var interval: Interval? = null
        var constraints: Constraints = Constraints.NONE
        var inputData: Data = Data.EMPTY
    }
}
