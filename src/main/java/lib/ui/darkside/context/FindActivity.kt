package lib.ui.darkside.context

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The Activity behind a Context, found through its ContextWrappers.
 */
fun findActivity(context: Context): Activity {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    throw IllegalStateException("No activity behind $context")
}
