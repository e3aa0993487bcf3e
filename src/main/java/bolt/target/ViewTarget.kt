package bolt.target

import android.view.View

/**
 * A target that shows the image in a view.
 */
interface ViewTarget<out T : View> : Target {
    val view: T
}
