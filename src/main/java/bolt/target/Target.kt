package bolt.target

import android.graphics.drawable.Drawable

/**
 * Receives an image request's placeholder, result or error.
 */
interface Target {

    fun onStart(placeholder: Drawable?) {}

    fun onSuccess(result: Drawable) {}

    fun onError(error: Drawable?) {}
}
