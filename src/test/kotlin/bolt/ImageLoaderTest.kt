/*
 * Drives ImageLoader through a real Robolectric activity and waits on the Job that enqueue returns
 * before asserting. The tests check three things: a second request for the same view leaves the
 * first job cancelled; a destroyed lifecycle or a view never attached to the activity cancels the
 * job before onSuccess; and an Animatable result runs only while the lifecycle is started. Each
 * test instance makes its own controller, activity, loader and drawable resource, and the tests
 * share them in that order.
 */
package bolt

import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import bolt.request.ImageRequest
import bolt.target.ImageViewTarget
import bolt.target.Target
import kotlinx.coroutines.Job
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.yandex.vezet.R

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = controller.get()
    private val loader = ImageLoader(activity)
    private val image = R.drawable.passport_ic_login_validation_ok

    /**
     * settle polls up to 200 times, sleeping 5 ms and draining the main looper between checks, so
     * a job gets about one second of wall time. It returns quietly if the job is still running and
     * leaves the assertions to catch that.
     */
    private fun Job.settle() = repeat(200) {
        if (!isCompleted) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Setting the view as content attaches it to the activity window. The second test shows that a
     * view never attached this way is refused.
     */
    private fun attachedView() = ImageView(activity).also { activity.setContentView(it) }

    @Test
    fun requestReachesTheViewAndReplacesTheFirst() {
        val view = attachedView()
        lateinit var second: Job
        // The second request starts while the first is still running, whatever order the looper keeps.
        val first = loader.enqueue(ImageRequest(image, object : ImageViewTarget(view) {
            override fun onStart(drawable: Drawable?) {
                second = loader.enqueue(ImageRequest(image, ImageViewTarget(view), activity.lifecycle))
                shadowOf(Looper.getMainLooper()).idle()
            }
        }, activity.lifecycle))
        first.settle()
        second.settle()
        // The first job must end cancelled and the second must complete, so the drawable the view
        // holds comes from the second request.
        assertTrue(first.isCancelled)
        assertFalse(second.isCancelled)
        assertNotNull(view.drawable)
    }

    @Test
    fun destroyedLifecycleCancelsAndDetachedViewRefuses() {
        var loaded: Drawable? = null
        val job = loader.enqueue(ImageRequest(image, object : Target {
            // Destroying the activity from onStart moves the lifecycle to DESTROYED while the
            // request is in flight, so the job is expected to be cancelled and loaded to stay
            // null.
            override fun onStart(placeholder: Drawable?) { controller.pause().stop().destroy() }
            override fun onSuccess(result: Drawable) { loaded = result }
        }, activity.lifecycle))
        job.settle()
        assertTrue(job.isCancelled)
        assertNull(loaded)

        val detached = ImageView(activity)
        // A fresh loader and a second, live activity's lifecycle keep this case apart from the
        // destroyed one above. Only the detached view is left to explain the cancellation.
        val refused = ImageLoader(activity).enqueue(ImageRequest(image, ImageViewTarget(detached), Robolectric.buildActivity(FragmentActivity::class.java).setup().get().lifecycle))
        refused.settle()
        assertTrue(refused.isCancelled)
        assertNull(detached.drawable)
    }

    /**
     * A ColorDrawable that is also Animatable and records start and stop in running, so the test
     * can observe what the target does to it.
     */
    class Animation : ColorDrawable(), Animatable {
        var running = false
        override fun start() { running = true }
        override fun stop() { running = false }
        override fun isRunning() = running
    }

    @Test
    fun animatedDrawableRunsOnlyWhileStarted() {
        val target = ImageViewTarget(attachedView())
        // A real request is run to completion first, and only then is onSuccess called by hand
        // with the animation.
        loader.enqueue(ImageRequest(image, target, activity.lifecycle)).settle()
        val animation = Animation()
        target.onSuccess(animation)
        assertTrue(animation.running)
        // pause().stop() moves the lifecycle below STARTED, which must stop the animation, and
        // start() must run it again.
        controller.pause().stop()
        assertFalse(animation.running)
        controller.start()
        assertTrue(animation.running)
    }
}
