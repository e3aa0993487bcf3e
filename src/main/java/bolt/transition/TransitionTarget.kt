package bolt.transition

import android.graphics.drawable.Drawable
import android.view.View
import bolt.target.Target

/**
 * A target whose view and current drawable a transition can read.
 */
interface TransitionTarget : Target {
    val view: View
    val drawable: Drawable?
}
