/*
 * Ties a request's coroutine Job to a Lifecycle so the job is cancelled when the lifecycle is
 * destroyed; register must run before onDestroy can be delivered.
 */
package bolt.request

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.Job

internal class BaseRequestDelegate(
    private val lifecycle: Lifecycle,
    private val job: Job
) : RequestDelegate() {

    override fun onDestroy(owner: LifecycleOwner) {
        job.cancel()
    }

    override fun register() {
        lifecycle.addObserver(this)
    }

    override fun unregister() {
        lifecycle.removeObserver(this)
    }
}
