/*
 * Checks how FlutterRouter and PageNavigator turn page requests into started activities under
 * Robolectric, with the DartSide rule applied. Each test reads what the FlutterActivity launcher
 * was asked to start in two ways. opened() shortens a started intent to its container class, url
 * extra and request code. transition() reads the pending enter and exit animations. The cases
 * cover which pages use the opaque or the translucent container, the query each PageNavigator
 * method builds, the result a popped page hands back, which pages close without animation, and how
 * a native route's query becomes intent extras.
 */
package com.renmerel.tiktik.flutter

import android.app.Activity
import android.content.Intent
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.isicristob.solana.R
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.FlutterActivity
import com.renmerel.tiktik.FlutterTranslucentActivity
import com.renmerel.tiktik.common.ReportTarget
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.detail.DetailActivity
import com.renmerel.tiktik.page.theater.TheaterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterRouterTest {
    @get:Rule
    val dart = DartSide()
    private lateinit var launcher: Activity

    @Before
    fun launch() {
        launcher = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()
    }

    /** The container the launcher was asked to open, as "class page requestCode". */
    private fun opened(): String {
        // Each call takes the next recorded start, one at a time. When none is left, the call
        // fails on the null.
        val started = shadowOf(launcher).nextStartedActivityForResult
        // For example, a FlutterActivity started with url /filter?type=1 and request code 2002
        // reads "FlutterActivity /filter?type=1 2002".
        return "${started.intent.component!!.className.substringAfterLast('.')} ${started.intent.getStringExtra("url")} ${started.requestCode}"
    }

    /** The enter and exit animations asked for on [activity] (-1 when none was). */
    private fun transition(activity: Activity = launcher) =
        shadowOf(activity).let { it.pendingTransitionEnterAnimationResourceId to it.pendingTransitionExitAnimationResourceId }

    /**
     * Builds the pop options from the activity's uniqueId so that FlutterRouter can find that
     * container. result becomes the route's arguments.
     */
    private fun pop(page: FlutterBoostActivity, pageName: String, result: Map<String, Any>? = null) =
        FlutterRouter.INSTANCE.popRoute(
            FlutterBoostRouteOptions.Builder().pageName(pageName).uniqueId(page.uniqueId).arguments(result).build()
        )

    @Test
    fun opensOpaqueAndTranslucentContainersWithTheirTransitions() {
        PageNavigator.openFilterPage(2002)
        // The filter page opens in FlutterActivity with request code 2002, and no transition is
        // requested.
        assertEquals("FlutterActivity /filter?type=1 2002", opened())
        assertEquals(-1 to -1, transition())

        PageNavigator.openMobileLoginPage()
        assertEquals("FlutterTranslucentActivity /mobileLogin 0", opened())
        // The login sheet slides in from the bottom, and the launcher's exit is 0, so it does not
        // animate.
        assertEquals(R.anim.slide_in_bottom to 0, transition())

        // Flutter opening one of its pages, sliding in from the right
        FlutterBoost.instance().open(
            FlutterBoostRouteOptions.Builder().pageName("/setting").arguments(mapOf("transitionType" to 0)).requestCode(7).build()
        )
        assertEquals("FlutterActivity /setting 7", opened())
        assertEquals(R.anim.slide_in_right to R.anim.slide_out_left, transition())

        PageNavigator.openUserReportPage("3", "Ann", "r1")
        assertEquals("FlutterTranslucentActivity /sheet/userReport?id=3&name=Ann&roomId=r1 1002", opened())
        // The report sheet asks for 0 to 0, an explicit no-animation, unlike the filter page's -1,
        // where nothing was asked.
        assertEquals(0 to 0, transition())
    }

    @Test
    fun poppedPageFinishesWithItsResult() {
        PageNavigator.openUserReportPage("3", "Ann", "r1")
        val sheet = Robolectric.buildActivity(
            FlutterTranslucentActivity::class.java, shadowOf(launcher).nextStartedActivityForResult.intent
        ).setup().get()

        // popRoute returns true once it finds the page. The activity then finishes with RESULT_OK,
        // and the result map is stored under ACTIVITY_RESULT_KEY as a HashMap.
        assertTrue(pop(sheet, "/sheet/userReport", mapOf("reported" to true)))
        assertTrue(sheet.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        assertEquals(
            hashMapOf("reported" to true),
            shadowOf(sheet).resultIntent.getSerializableExtra(FlutterBoostActivity.ACTIVITY_RESULT_KEY)
        )
    }

    @Test
    fun everyPageNavigatorPage() {
        // Some methods are called on INSTANCE and some as statics on PageNavigator. All ten starts
        // land on the same launcher.
        val navigator = PageNavigator.INSTANCE
        navigator.openActorPage("12")
        navigator.openDownloadPage()
        PageNavigator.openFilterPage(2002)
        // openLoginPage opens the same /mobileLogin sheet as openMobileLoginPage.
        PageNavigator.openLoginPage()
        // The name "Up & Down" must reach the query as Up%20%26%20Down. The space becomes %20 and
        // the & becomes %26; an unencoded & would start a new parameter.
        navigator.openReportPage(VideoDetail(id = "5", name = "Up & Down", category = 1), 9L)
        navigator.openSettingsPage()
        // The share URL is percent-encoded inside the query, so its own ? and = do not split the
        // outer query.
        PageNavigator.share("Up", "https://s.example/d?id=5", "Watch", null, "detail", 1, "5")
        PageNavigator.openUpInfoPage(4, 2, ReportTarget.user)
        // With a null target the query has type=0, where ReportTarget.user gave type=1.
        PageNavigator.openUpInfoPageWithDefaults(navigator, 4, 2, null, 4, null)
        // A null roomId drops the roomId parameter instead of writing null, and the request code
        // stays 1002.
        PageNavigator.openUserReportPage("3", "Ann", null)
        assertEquals(
            listOf(
                "FlutterActivity /actor?id=12 0",
                "FlutterActivity /download 0",
                "FlutterActivity /filter?type=1 2002",
                "FlutterTranslucentActivity /mobileLogin 0",
                "FlutterTranslucentActivity /sheet/report?id=5&name=Up%20%26%20Down&category=1&episodeId=9 0",
                "FlutterActivity /setting 0",
                "FlutterTranslucentActivity /sheet/share?title=Up&url=https%3A%2F%2Fs.example%2Fd%3Fid%3D5&text=Watch&sourcePage=detail&shareContentType=1&contentId=5 0",
                "FlutterActivity /upInfo?id=4&index=2&type=1 0",
                "FlutterActivity /upInfo?id=4&index=2&type=0 0",
                "FlutterTranslucentActivity /sheet/userReport?id=3&name=Ann 1002"
            ),
            // the shadow hands the started pages back newest first
            List(10) { opened() }.reversed()
        )

        // the watch-together room is a native page
        PageNavigator.openTheaterPage(launcher, "r1", "1", "s1", "e1", "detail")
        // The theater room is started for a result with code 2001 and has FLAG_ACTIVITY_NEW_TASK
        // set. The flags are masked so that other flags set alongside do not break the check.
        val room = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(TheaterActivity::class.java.name, room.intent.component!!.className)
        assertEquals(2001, room.requestCode)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, room.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(
            listOf("r1", "1", "s1", "e1", "detail"),
            listOf("roomId", "type", "seasonId", "episodeId", "sourcePage").map { room.intent.getStringExtra(it) }
        )
    }

    @Test
    fun onlySheetPagesCloseWithoutAnimation() {
        // Builds a FlutterActivity for pageName through CachedEngineIntentBuilder, pops it, and
        // returns the animations its close asked for.
        fun closing(pageName: String): Pair<Int, Int> {
            val page = Robolectric.buildActivity(
                FlutterActivity::class.java,
                FlutterBoostActivity.CachedEngineIntentBuilder(FlutterActivity::class.java).url(pageName)
                    .build(RuntimeEnvironment.getApplication())
            ).setup().get()
            pop(page, pageName)
            return transition(page)
        }
        assertEquals(0 to 0, closing("/sheet/share"))
        // A non-sheet page leaves the transition unrecorded on close.
        assertEquals(-1 to -1, closing("/actor"))
    }

    @Test
    fun nativeRouteOpensItsActivityWithTheQuery() {
        // what Flutter's pushNativeRoute hands FlutterBoost's delegate
        FlutterRouter.INSTANCE.pushNativeRoute(
            FlutterBoostRouteOptions.Builder().pageName("/detail?id=1&category=&x=null").arguments(emptyMap()).build()
        )

        val started = shadowOf(launcher).nextStartedActivity
        // This route is started without a result, so it is read with nextStartedActivity.
        assertEquals(DetailActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("id"))
        assertFalse(started.hasExtra("category"))
        assertFalse(started.hasExtra("x"))
    }
}
