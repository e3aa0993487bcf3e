/*
 * Wraps Collections.singletonList, an immutable one-item list, for Java callers.
 */
package core.base.util.common.collections

import java.util.Collections

object CollectionUtils {

    @JvmStatic
    fun <T> singletonList(item: T): List<T> = Collections.singletonList(item)
}
