package bolt.util

import android.view.View
import bolt.request.ViewTargetRequestDelegate
import kotlinx.coroutines.Job
import ru.yandex.vezet.R

/**
 * The request a view holds, kept as a tag of the view.
 */
internal class ViewTargetRequestManager {
    var currentRequest: ViewTargetRequestDelegate? = null
    var pendingClear: Job? = null
    var currentJob: Job? = null

    /**
     * Disposes the current request before keeping the new one.
     */
    fun setRequest(request: ViewTargetRequestDelegate?) {
        currentRequest?.dispose()
        currentRequest = request
    }
}

internal val View.requestManager: ViewTargetRequestManager
    get() = getTag(R.id.bolt_request_manager) as? ViewTargetRequestManager
        ?: ViewTargetRequestManager().also { setTag(R.id.bolt_request_manager, it) }
