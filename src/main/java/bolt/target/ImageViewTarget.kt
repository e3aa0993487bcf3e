/*
 * Shows request drawables in an ImageView, reading the current one through view.drawable and
 * setting new ones with setImageDrawable.
 */
package bolt.target

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

internal open class ImageViewTarget(
    override val view: ImageView
) : GenericViewTarget<View>() {

    override val drawable: Drawable?
        get() = view.drawable

    override fun setDrawable(drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    /**
     * Two targets are equal when they wrap the same view, which matches hashCode being taken from
     * the view.
     */
    override fun equals(other: Any?) = this === other ||
        (other is ImageViewTarget && this.view == other.view)

    override fun hashCode() = view.hashCode()
}
