package bolt.request

import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import bolt.target.Target

/**
 * What to load (a drawable resource), where it goes and the lifecycle it is bound to.
 */
class ImageRequest(@DrawableRes val data: Int, val target: Target, val lifecycle: Lifecycle)
