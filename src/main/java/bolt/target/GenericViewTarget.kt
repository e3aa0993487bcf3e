/*
 * View target that keeps an Animatable drawable running only while the lifecycle is started. Each
 * request callback goes through updateDrawable, which stops the outgoing drawable, sets the new
 * one, and then starts or stops it based on the started flag that onStart and onStop keep.
 */
package bolt.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import bolt.transition.TransitionTarget

@Suppress("LeakingThis")
internal abstract class GenericViewTarget<out T : View> : ViewTarget<T>, TransitionTarget, DefaultLifecycleObserver {

    private var started = false

    abstract override val drawable: Drawable?

    abstract fun setDrawable(drawable: Drawable?)

    override fun onSuccess(result: Drawable) = updateDrawable(result)

    override fun onStart(drawable: Drawable?) = updateDrawable(drawable)

    override fun onError(drawable: Drawable?) = updateDrawable(drawable)

    override fun onStart(owner: LifecycleOwner) {
        started = true

        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false

        updateAnimation()
    }

    private fun updateDrawable(drawable: Drawable?) {
        (this.drawable as? Animatable)?.stop()

        setDrawable(drawable)

        updateAnimation()
    }

    private fun updateAnimation() {
        val drawable = this.drawable as? Animatable ?: return

        if (started) {
            drawable.start()
        } else {
            drawable.stop()
        }
    }
}
