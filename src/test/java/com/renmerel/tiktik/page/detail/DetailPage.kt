package com.renmerel.tiktik.page.detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.FlutterActivity
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.video.VideoPlayer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The detail page as a user reaches it from the start: the backend stand-in serving its media, the
 * launcher, and the route handed to FlutterRouter as Flutter does.
 */
class DetailPage : ExternalResource() {
    /**
     * Each getter reads the current controller, so after a reopen they point at the new activity.
     */
    private lateinit var launcherController: ActivityController<FlutterActivity>
    val launcher: FlutterActivity get() = launcherController.get()
    lateinit var controller: ActivityController<DetailActivity>
    val activity: DetailActivity get() = controller.get()
    val player: VideoPlayer get() = activity.findViewById(R.id.video_player)
    val list: RecyclerView get() = activity.findViewById(R.id.detail_list)

    override fun before() {
        // The server runs before any activity starts, so the page's first requests reach it.
        BackendServer.start()
        AppHost.serveMedia()
        launcherController = Robolectric.buildActivity(FlutterActivity::class.java).setup()
    }

    override fun after() {
        // Only a page a test left open is torn down here; close() has already destroyed the rest.
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        AppHost.logOut()
        BackendServer.stop()
    }

    /** Opens the route as Flutter does and waits for the page's rows. */
    fun open(route: String): DetailActivity {
        // The route goes through FlutterRouter, which starts the page from the launcher. That
        // started intent is built into the controller below.
        FlutterRouter.INSTANCE.pushNativeRoute(FlutterBoostRouteOptions.Builder().pageName(route).build())
        launcherController.pause().stop()
        controller = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
        // Rows arrive only after background loading, so open() waits for them.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    /** Leaves the page (it is destroyed), back to the launcher. */
    fun close() {
        controller.pause().stop().destroy()
        launcherController.restart().start().resume()
    }

    /** Runs the main thread, and lets background work come back to it, until the condition holds (10 s at most). */
    fun waitUntil(message: String = "condition", condition: () -> Boolean) = AppHost.waitUntil({ message }, condition)

    /** Lets the page's clock run on for the given time (the player plays on). */
    fun run(millis: Long) {
        var left = millis
        while (left > 0) {
            // Time runs in steps of at most 100 ms, so ticks scheduled in between run at their own
            // times. For example, 250 ms runs as 100, 100 and 50.
            val step = minOf(left, 100L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        }
    }

    /** Waits until the player plays. */
    fun awaitPlaying() = waitUntil("playing") { player.videoStateInquirer?.isPlaying == true }

    /** The requests the backend received on the path (e.g. "cms/app/media/playInfo"), oldest first. */
    fun requests(path: String) = BackendServer.requests().filter { it.path == path }

    /** The row of the given type. */
    fun row(type: com.renmerel.tiktik.page.detail.adapter.DetailItemType): View {
        val adapter = list.adapter!!
        // Takes the first row of that type; it throws when the list has none.
        val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == type.ordinal }
        list.scrollToPosition(position)
        // The holder exists only after the layout that the scroll requests.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The activity the page (or another) started last, null when none. */
    fun started(from: Activity = activity): Intent? = shadowOf(from).nextStartedActivity

    /** The Flutter page the app opened last (its route), null when none. */
    fun flutterPage(from: Activity = activity): String? = started(from)?.getStringExtra("url")

    /** The player's layer (a child view of the player) that holds the view with this id, and none with the other. */
    fun layer(id: Int, without: Int = View.NO_ID): View = (0 until player.childCount).map { player.getChildAt(it) }
        .first { it.findViewById<View>(id) != null && (without == View.NO_ID || it.findViewById<View>(without) == null) }

    /** The view with this id in the player's layer that holds the view with layerId. */
    fun <T : View> inLayer(layerId: Int, id: Int): T = layer(layerId).findViewById(id)

    /** Opens the toolbar in full screen and picks [item] from the list behind its entry [entry]. */
    fun pick(entry: String, item: String) {
        // A tap shows the toolbar whose layer holds the seekBar and the full-screen button.
        if (!player.isFullScreen) {
            tap()
            inLayer<View>(R.id.seekBar, R.id.fullscreen).performClick()
        }
        // a tap shows the toolbar (isToolBarShown)
        if (!player.isToolBarShown) tap()
        click(player, entry)
        run(100)
        click(player, item)
        run(100)
    }

    /** Taps the player at (x, y), in fractions of its size, and lets the tap be told from a double tap. */
    fun tap(x: Float = 0.5f, y: Float = 0.5f) {
        touch(MotionEvent.ACTION_DOWN, x, y, 0)
        touch(MotionEvent.ACTION_UP, x, y, 50)
        // The 400 ms wait outlasts the double-tap timeout, so the tap is handled as a single tap.
        run(400)
    }

    /** Drags a finger across the player from (x0, y0) to (x1, y1), in fractions of its size. */
    fun drag(x0: Float, y0: Float, x1: Float, y1: Float) {
        touch(MotionEvent.ACTION_DOWN, x0, y0, 0)
        // Ten evenly spaced moves, 20 ms apart. For example, x from 0.2 to 0.8 gives 0.26, 0.32,
        // and so on up to 0.8.
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 20L * i)
        touch(MotionEvent.ACTION_UP, x1, y1, 220)
        run(100)
    }

    private var downTime = 0L

    private fun touch(action: Int, x: Float, y: Float, after: Long) {
        val now = SystemClock.uptimeMillis()
        // Every event of one gesture carries the down time of its ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        // Fractions are turned into pixels of the player, and the event time is downTime plus
        // after.
        val event = MotionEvent.obtain(downTime, downTime + after, action, x * player.width, y * player.height, 0)
        player.dispatchTouchEvent(event)
        event.recycle()
    }

    companion object {
        /** The visible texts under the view. */
        fun texts(view: View): List<String> = when {
            // A hidden view yields nothing, and neither do its children.
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** Taps the view as a finger does: the tap goes to it or to the nearest parent that takes taps. */
        fun click(view: View) {
            var target: View? = view
            // Climbs to the nearest parent with a click listener, as a tap on a child of a
            // clickable container does.
            while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
            // Fails when no view up to the root takes the tap.
            assertTrue("${view} takes no tap", target?.performClick() == true)
        }

        /** Taps the shown view under root with exactly this text. */
        fun click(root: View, text: String) = click(withText(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}"))

        /** The shown view under root with exactly this text. */
        fun withText(root: View, text: String): View? = when {
            !root.isShown -> null
            root is TextView && root.text.toString() == text -> root
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
            else -> null
        }
    }
}
