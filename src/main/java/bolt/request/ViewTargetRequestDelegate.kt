/*
 * Binds a request to a view target and a lifecycle, and records itself as the view's current
 * request so that the next request on the same view disposes this one. The register method adds
 * this delegate as an observer, then re-adds the target so the target is notified after it. The
 * dispose method cancels the job and removes both observers. On destroy, it schedules the view's
 * request to be cleared on the main thread.
 */
package bolt.request

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import bolt.ImageLoader
import bolt.target.ViewTarget
import bolt.util.requestManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ViewTargetRequestDelegate(
    private val imageLoader: ImageLoader,
    private val initialRequest: ImageRequest,
    private val target: ViewTarget<*>,
    private val lifecycle: Lifecycle,
    private val job: Job
) : RequestDelegate() {

    /**
     * When the view is detached, it still becomes the view's current request before throwing, so
     * the next request on that view disposes it.
     */
    override fun assertActive() {
        if (target.view.isAttachedToWindow) {
            return
        }

        val manager = target.view.requestManager
        manager.currentRequest?.dispose()
        manager.currentRequest = this
        throw CancellationException("'ViewTarget.view' must be attached to a window.")
    }

    override fun register() {
        lifecycle.addObserver(this)

        // Re-add the target so it is observed after this delegate.
        (target as? LifecycleObserver)?.let {
            lifecycle.removeObserver(it)
            lifecycle.addObserver(it)
        }

        val manager = target.view.requestManager
        manager.currentRequest?.dispose()
        manager.currentRequest = this
    }

    fun dispose() {
        job.cancel()

        (target as? LifecycleObserver)?.let { lifecycle.removeObserver(it) }

        lifecycle.removeObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        val manager = target.view.requestManager
        // Locking the manager makes cancelling the old pending clear, launching the new one and
        // dropping currentJob happen as one step; Main.immediate runs the clear at once when
        // already on the main thread.
        synchronized(manager) {
            manager.pendingClear?.cancel()
            manager.pendingClear = GlobalScope.launch(Dispatchers.Main.immediate) {
                manager.setRequest(null)
            }
            manager.currentJob = null
        }
    }
}
