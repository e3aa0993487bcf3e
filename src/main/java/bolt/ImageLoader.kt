/*
 * Loads a drawable resource for each request and hands it to the request's target. enqueue
 * launches execute in a main-thread scope with a SupervisorJob, so one failing request does not
 * cancel the others. execute picks a delegate bound to the request's lifecycle and, for a view
 * target, stores the job on the view's request manager. It then registers the delegate, calls
 * onStart, reads the drawable on the IO dispatcher, and calls onSuccess or onError.
 */
package bolt

import android.content.Context
import android.content.res.Resources
import bolt.request.BaseRequestDelegate
import bolt.request.ImageRequest
import bolt.request.ViewTargetRequestDelegate
import bolt.target.ViewTarget
import bolt.util.requestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs image requests on the main thread, each bound to its lifecycle through a request delegate.
 */
class ImageLoader(context: Context) {
    private val context = context.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun enqueue(request: ImageRequest): Job = scope.launch { execute(request, coroutineContext.job) }

    private suspend fun execute(request: ImageRequest, job: Job) {
        val target = request.target
        val delegate = if (target is ViewTarget<*>) {
            target.view.requestManager.currentJob = job
            ViewTargetRequestDelegate(this, request, target, request.lifecycle, job)
        } else {
            BaseRequestDelegate(request.lifecycle, job)
        }
        try {
            delegate.register()
            delegate.assertActive()
            target.onStart(null)
            val drawable = try {
                withContext(Dispatchers.IO) { context.getDrawable(request.data) }
            } catch (error: Resources.NotFoundException) {
                null
            }
            if (drawable != null) target.onSuccess(drawable) else target.onError(null)
        } finally {
            // Runs on every exit from the try, including an exception or cancellation, so the
            // delegate is always unregistered.
            delegate.unregister()
        }
    }
}
