/*
 * Opens DetailActivity the way Flutter does: a native route is pushed through FlutterRouter, and
 * the activity is started from the intent the launcher was asked for. The page is then checked
 * against BackendServer's answers. The tall screen qualifier gives the list room to lay out every
 * row, so texts() can read them all. Every check waits through waitUntil because the data arrives
 * asynchronously.
 */
package com.renmerel.tiktik.page.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.FlutterActivity
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.page.detail.adapter.DetailItemType
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.CELEBRITY
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.EPISODE
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.ICONS
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.INFO
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.LIKE
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.RECOMMENDS
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.TITLE
import org.junit.After
import org.junit.Assert.assertEquals
import com.renmerel.tiktik.AppHost.waitUntil
import com.renmerel.tiktik.page.detail.DetailPage.Companion.texts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The detail page opened through its route, on the backend stand-in's data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class DetailActivityTest {
    private lateinit var launcher: FlutterActivity

    @Before
    fun start() {
        BackendServer.start()
        AppHost.serveMedia()
        launcher = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()
    }

    @After
    fun stop() = BackendServer.stop()

    /** Opens the route as Flutter does, through FlutterRouter, and starts the activity it asks for. */
    private fun open(route: String): DetailActivity {
        FlutterRouter.INSTANCE.pushNativeRoute(FlutterBoostRouteOptions.Builder().pageName(route).build())
        // pushNativeRoute starts the activity without a result, so nextStartedActivity holds its
        // intent. setup() then creates and resumes the activity with that intent.
        val intent = shadowOf(launcher).nextStartedActivity
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun aTitleShowsItsRowsFromTheServer() {
        val activity = open("/detail?id=1101&type=1")
        val list = activity.findViewById<RecyclerView>(R.id.detail_list)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter!!
        // Each view type is an ordinal of DetailItemType and is turned back into the enum to
        // compare the row order.
        val rows = (0 until adapter.itemCount).map { DetailItemType.values()[adapter.getItemViewType(it)] }
        // Order matters: title, info, icons, episodes, cast and like, then four recommendation
        // rows.
        assertEquals(listOf(TITLE, INFO, ICONS, EPISODE, CELEBRITY, LIKE, RECOMMENDS, RECOMMENDS, RECOMMENDS, RECOMMENDS), rows)

        val shown = texts(list)
        // Each string is matched with contains, so it may sit inside a longer text. A miss prints
        // every shown text.
        for (text in listOf("Harbour Lights", "8.6", "The Lamp", "Low Tide", "Maren Holt", "Sofia Brand", "Paper Kites", "Paper Kites: Crosswind")) {
            assertTrue("$text in $shown", shown.any { it.contains(text) })
        }
    }

    @Test
    fun anUnknownTitleShowsTheErrorPlaceholderWhoseRetryReloads() {
        // No title with id 9999 exists on the server, so loading ends in the error placeholder.
        val activity = open("/detail?id=9999&type=1")
        val placeholder = activity.findViewById<ViewGroup>(R.id.status_parent)
        waitUntil { texts(placeholder).contains(activity.getString(R.string.pageErrorTip)) }

        placeholder.findViewById<View>(R.id.button).performClick()
        // A second request with id 9999 shows that the retry button sent a new request.
        waitUntil { BackendServer.requests().count { it.query["id"] == "9999" } == 2 }
        // The placeholder shows its error text again once the reload fails.
        waitUntil { texts(placeholder).contains(activity.getString(R.string.pageErrorTip)) }
    }
}
