/*
 * Drives the detail page through its route and checks the jobs around playback: login gating of
 * favourite, reminder and download, the share, report, uploader, cast and description links,
 * reloads from a season or a recommendation, the banner slot, and the watch-history and play-time
 * reports. Each test acts on a list row, the player or a sheet fragment found by its tag. It then
 * reads back what left the page: the backend requests DetailPage recorded, the last Flutter route
 * started, the newest toast, or the channel calls DartSide captured as pairs of "channel method"
 * and arguments.
 */
package com.renmerel.tiktik.page.detail

import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.ad.AdManager
import com.renmerel.tiktik.ad.AdPosition
import com.renmerel.tiktik.page.detail.adapter.DetailItemType
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.EPISODE
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.ICONS
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.INFO
import com.renmerel.tiktik.page.detail.adapter.DetailItemType.TITLE
import com.tradplus.ads.open.banner.TPBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The detail page's other jobs, on the page opened through its route (text measured as on a device). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DetailJobsTest {
    @get:Rule
    val dart = DartSide()

    @get:Rule
    val page = DetailPage()

    /**
     * Parses the body of the newest request on the path as a JSON object; with no such request
     * last() throws, so each caller first waits for the toast the action shows.
     */
    private fun body(path: String) = JsonParser.parseString(page.requests(path).last().body).asJsonObject

    /**
     * Only the newest toast is compared with the resolved string, so the add and remove toasts can
     * be awaited one after the other.
     */
    private fun awaitToast(text: Int) = page.waitUntil("toast") { ShadowToast.getTextOfLatestToast() == page.activity.getString(text) }

    @Test
    fun favouriteReminderAndDownloadSendAGuestToLoginAndAMembersTogglesReachTheServer() {
        // As a guest, each of the three icons opens /mobileLogin; flutterPage pops the next
        // started activity from the shadow, so each assert sees only the route started by the
        // click just before it.
        page.open("/detail?id=1101&type=1")
        page.row(ICONS).findViewById<View>(R.id.detail_icon_collect).performClick()
        assertEquals("/mobileLogin", page.flutterPage())
        page.row(TITLE).findViewById<View>(R.id.detail_icon_remind).performClick()
        assertEquals("/mobileLogin", page.flutterPage())
        page.row(ICONS).findViewById<View>(R.id.detail_icon_download).performClick()
        assertEquals("/mobileLogin", page.flutterPage())

        // The guest page is closed before logging in, so the next open builds a new activity for
        // member 1001; listening on app_channel records the reservation call checked below.
        page.close()
        AppHost.logIn(1001)
        dart.listen("app_channel")
        page.open("/detail?id=1101&type=1")
        // A lambda, so each read looks the row up again after a toggle rebinds it.
        val collect = { page.row(ICONS).findViewById<TextView>(R.id.collect_icon) }
        val before = collect().text.toString()
        // click walks up from the icon's text view to the nearest parent that has a click
        // listener.
        DetailPage.click(collect())
        awaitToast(R.string.addFavoriteToast)
        // The add request carries the route's values as strings: id=1101&type=1 gives contentId
        // "1101" and type "1".
        assertEquals(listOf("1101", "1"), listOf("contentId", "type").map { body("cms/app/favorite/add")[it].asString })
        assertNotEquals(before, collect().text.toString())
        DetailPage.click(collect())
        awaitToast(R.string.deleteFavoriteToast)
        // Removal sends a list of entries, the first holding the title; two toggles bring the icon
        // text back to what it was.
        assertEquals("1101", body("cms/app/favorite/remove")["list"].asJsonArray[0].asJsonObject["contentId"].asString)
        assertEquals(before, collect().text.toString())

        page.row(TITLE).findViewById<View>(R.id.detail_icon_remind).performClick()
        awaitToast(R.string.open_remind)
        // Turning the reminder on sends reserve true and tells the Dart side the content id with
        // reserved true; the second tap sends reserve false.
        assertTrue(body("cms/app/reservation")["reserve"].asBoolean)
        dart.await("app_channel onReservationChanged")
        assertEquals(mapOf("contentId" to "1101", "reserved" to true), dart.calls.last { it.first == "app_channel onReservationChanged" }.second)
        page.row(TITLE).findViewById<View>(R.id.detail_icon_remind).performClick()
        awaitToast(R.string.close_remind)
        assertFalse(body("cms/app/reservation")["reserve"].asBoolean)
    }

    @Test
    fun shareReportCastUploaderAndTheDescriptionOpenTheirPages() {
        page.open("/detail?id=1101&type=1")
        // Playback is awaited first: the share URL and the report route below carry the playing
        // episode, 110101.
        page.awaitPlaying()
        page.row(ICONS).findViewById<View>(R.id.detail_icon_share).performClick()
        val share = Uri.parse(page.flutterPage())
        assertEquals("/sheet/share", share.path)
        // The share title puts the name in 《》, followed by score, genre, year and country
        // separated by slashes.
        assertEquals("《Harbour Lights》 8.6/Drama/2021/United Kingdom", share.getQueryParameter("title"))
        assertTrue(share.getQueryParameter("url")!!.endsWith("/cms/web/share/detail?id=1101&category=1&episodeId=110101"))

        DetailPage.click(page.row(INFO), "Report")
        // The report route URL-encodes the name (space as %20) and passes the category and the
        // episode.
        assertEquals("/sheet/report?id=1101&name=Harbour%20Lights&category=1&episodeId=110101", page.flutterPage())
        DetailPage.click(page.row(INFO), "Northlight Studio")
        assertEquals("/upInfo?id=501&index=1&type=0", page.flutterPage())
        DetailPage.click(page.row(DetailItemType.CELEBRITY), "Idris Vale")
        assertEquals("/actor?id=302", page.flutterPage())

        // the introduction's "More" link opens the description sheet
        val introduction = page.row(INFO).findViewById<TextView>(R.id.detail_info_introduction)
        val text = introduction.text as Spanned
        // single() also asserts that the introduction holds exactly one clickable span.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(introduction)
        // The sheet's view is read once its fragment is resumed and, after 100 ms, laid out.
        page.waitUntil("the sheet") { page.activity.supportFragmentManager.findFragmentByTag("DescFragment")?.isResumed == true }
        val sheet = page.activity.supportFragmentManager.findFragmentByTag("DescFragment")!!.requireView()
        page.run(100)
        assertTrue(DetailPage.texts(sheet).containsAll(listOf("Harbour Lights: The Keepers", "TV Series", "Northlight Studio")))
        assertTrue(DetailPage.texts(sheet).any { it.contains("United Kingdom") && it.endsWith("ship that has not yet sailed.") })
        DetailPage.click(sheet, "Northlight Studio")
        assertEquals("/upInfo?id=501&index=1&type=0", page.flutterPage())
        sheet.findViewById<View>(R.id.close).performClick()
        page.run(100)
        assertEquals(null, page.activity.supportFragmentManager.findFragmentByTag("DescFragment"))
        assertFalse(page.activity.isFinishing)
    }

    /** Waits until the page shows the title and plays its first episode. */
    private fun awaitTitle(id: String, episodeId: Long) = page.waitUntil("$id playing") {
        // Done when the view model's current episode is the expected one and the player plays; the
        // newest movieDrama/get request then shows which title was fetched.
        page.activity.detailViewModel.videoItem?.currentEpisode?.id == episodeId && page.player.videoStateInquirer?.isPlaying == true
    }.also { assertEquals(id, page.requests("cms/app/movieDrama/get").last().query["id"]) }

    @Test
    fun aSeasonOrARecommendationReloadsThePage() {
        AppHost.logIn(1001)
        page.open("/detail?id=1101&type=1")
        awaitTitle("1101", 110101)
        // The season label opens the sheet tagged SC; picking Season 2 reloads the page as title
        // 1102, first episode 110201, under the same name.
        DetailPage.click(page.row(EPISODE), "Season 1")
        page.waitUntil("the seasons") { page.activity.supportFragmentManager.findFragmentByTag("SC")?.isResumed == true }
        val seasons = page.activity.supportFragmentManager.findFragmentByTag("SC")!!.requireView()
        assertEquals(listOf("Season 1", "Season 2"), DetailPage.texts(seasons).filter { it.startsWith("Season") })
        DetailPage.click(seasons, "Season 2")
        awaitTitle("1102", 110201)
        assertTrue(DetailPage.texts(page.row(TITLE)).contains("Harbour Lights"))
        assertTrue(DetailPage.texts(page.row(EPISODE)).contains("Season 2"))

        val adapter = page.list.adapter!!
        // map is eager, so every recommendation row is scrolled to, given 50 ms to bind, and kept
        // before first picks the one holding Paper Kites.
        val kites = (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == DetailItemType.RECOMMENDS.ordinal }
            .map { page.list.scrollToPosition(it); page.run(50); page.list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { DetailPage.withText(it, "Paper Kites") != null }
        // The tap reaches the row's click listener through click's walk up the parents and reloads
        // the page as title 2101.
        DetailPage.click(kites)
        awaitTitle("2101", 210101)
        assertEquals("Paper Kites", DetailPage.texts(page.row(TITLE)).first())
    }

    @Test
    fun theBannerIsAskedForOnlyWhenEnabledAndNoneLoads() {
        page.open("/detail?id=2101&type=0")
        val ad = page.activity.findViewById<android.view.ViewGroup>(R.id.ad)
        assertFalse(ad.isShown)
        assertEquals(0, (0 until ad.childCount).count { ad.getChildAt(it) is TPBanner })

        page.close()
        // Stored under a "flutter." key, as Flutter's shared_preferences names its values, turning
        // the detail banner position on.
        GrootApplication.prefs.putString("flutter.adConfig", """[{"code":"adDetailPageBanner","enable":true}]""")
        assertTrue(AdManager.isAdEnabled(AdPosition.adDetailPageBanner))
        page.open("/detail?id=2101&type=0")
        val banner = page.activity.findViewById<android.view.ViewGroup>(R.id.ad)
        page.run(100)
        // Opening the page with the position on adds exactly one TPBanner to the slot.
        assertEquals(1, (0 until banner.childCount).count { banner.getChildAt(it) is TPBanner })
        // the stand-in has no ad to fill it: the slot hides and stays off
        assertFalse(banner.isShown)
        // The position now reads as disabled, although the saved config still enables it.
        assertFalse(AdManager.isAdEnabled(AdPosition.adDetailPageBanner))
    }

    @Test
    fun watchHistoryAndPlayTimeReachTheFlutterSide() {
        // The Dart side answers addWatchHistory with true and any other db_channel call with null.
        dart.listen("db_channel") { call -> if (call.method == "addWatchHistory") true else null }
        dart.listen("app_channel")
        AppHost.logIn(1001)
        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        val status = page.player.videoStateInquirer!!
        page.tap()
        while (status.currentPosition < 3_600) page.run(100)
        // The tap has shown the toolbar; its play button pauses after 3.6 s of play, and the pause
        // sends the first history entry.
        page.inLayer<View>(R.id.seekBar, R.id.play).performClick()
        dart.await("db_channel addWatchHistory")
        val histories = { dart.calls.filter { it.first == "db_channel addWatchHistory" }.map { it.second as Map<*, *> } }
        val first = histories().single()
        // Progress and total go in whole seconds: 3600 ms gives progress 3, and the episode lasts
        // 8 s.
        assertEquals(
            listOf("1101", 110101L, 1, 3L, 8L, "GROOT_LD", 1, "Harbour Lights", 1, "The Lamp", true),
            listOf("contentId", "episodeId", "category", "progress", "totalDuration", "definition", "seriesNo", "contentTitle",
                "episodeNo", "contentEpisodeTitle", "onlyRecordLocal").map { first[it] }
        )
        assertTrue("${first["playTime"]}", first["playTime"] in 3..4)

        // played on for 2 s: the next report counts only the play time since the last one the Dart side took
        page.inLayer<View>(R.id.seekBar, R.id.play).performClick()
        page.run(2_000)
        page.close()
        page.waitUntil("second report") { histories().size == 2 }
        // After 3.6 s plus 2 s, about 5.6 s have played, which gives progress 5.
        assertEquals(5L, histories()[1]["progress"])
        assertTrue("${histories()[1]["playTime"]}", histories()[1]["playTime"] in 1..2)
        // play time goes to the Flutter side only once the page has been played for over 15 minutes
        assertFalse(dart.calls.any { it.first == "app_channel reportPlayTime" })

        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        // as after 15 minutes of play (each progress tick, 500 ms apart, counts half a second)
        page.activity.detailViewModel.videoItem!!.playLogContext!!.duration = 15 * 60 + 0.5
        // Closing the page with that play-log duration is what sends reportPlayTime on
        // app_channel.
        page.close()
        dart.await("app_channel reportPlayTime")
        assertTrue(dart.calls.any { it.first == "app_channel reportPlayTime" })
    }
}
