/*
 * Sealed base for lifecycle observers attached to a request, whose own hooks default to doing
 * nothing.
 */
package bolt.request

import androidx.lifecycle.DefaultLifecycleObserver

internal sealed class RequestDelegate : DefaultLifecycleObserver {

    open fun assertActive() {}

    open fun register() {}

    open fun unregister() {}
}
