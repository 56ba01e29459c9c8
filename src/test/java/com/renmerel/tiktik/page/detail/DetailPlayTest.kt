/*
 * Plays titles on the detail page, opened through its route, and checks the player against what
 * the page asked for. Each test logs in or stays a guest, opens a title and lets the main looper
 * run with page.run. It then acts through the toolbar, the episode row or a sheet. It compares the
 * player's duration, position, speed and episode with the newest previewInfo or playInfo request,
 * and with channel calls DartSide answered. Positions follow the looper clock, which moves in
 * steps, so they are compared within 50 ms.
 */
package com.renmerel.tiktik.page.detail

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.page.detail.adapter.DetailItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Playing a title on the detail page, opened through its route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DetailPlayTest {
    @get:Rule
    val dart = DartSide()

    @get:Rule
    val page = DetailPage()

    /**
     * Read anew on each use; the inquirer is null while no media is set up, as with a title that
     * has no episodes.
     */
    private val status get() = page.player.videoStateInquirer!!

    /** Positions as the player reports them (its clock moves in steps of a few ms). */
    private fun assertNear(expected: Long, actual: Long) = assertTrue("$actual near $expected", actual in expected - 50..expected + 50)

    @Test
    fun aGuestPlaysThePreviewAndAMemberTheSignedPlayInfo() {
        // Counts live threads by name; the count taken before opening is the baseline the closed
        // page must return to.
        fun historyThreads() = Thread.getAllStackTraces().keys.count { it.name == "addWatchHistoryThread" }
        val threads = historyThreads()
        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        val preview = page.requests("cms/app/media/previewInfo").single()
        // A guest asks previewInfo for the first episode with empty sign and aesKey and time "0";
        // the preview lasts 3000 ms, against 8000 ms for the member's full play.
        assertEquals(listOf("", "", "0", "110101"), listOf("sign", "aesKey", "time", "episodeId").map { preview.query[it] })
        assertEquals(3000L, status.duration)
        page.run(1000)
        assertNear(1000L, status.currentPosition)

        page.close()
        // the player gone, its history thread ends
        page.waitUntil("history thread ended") { historyThreads() == threads }
        AppHost.logIn(1001)
        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        val full = page.requests("cms/app/media/playInfo").single()
        // Each signing field of the member's playInfo request is set and is not "0".
        assertTrue(listOf("sign", "aesKey", "time").all { !full.query[it].isNullOrEmpty() && full.query[it] != "0" })
        assertEquals(8000L, status.duration)
    }

    @Test
    fun aMemberResumesFromTheSavedPosition() {
        // Saved progress comes back in seconds, so 5 makes the member start at 5000 ms or later;
        // every other db_channel call is answered true.
        dart.listen("db_channel") { call ->
            if (call.method == "getWatchHistoryEpisode") mapOf("progress" to 5, "totalDuration" to 8) else true
        }
        AppHost.logIn(1001)
        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        assertTrue(status.currentPosition >= 5000L)
        // The saved entry is asked for exactly once, for the first episode.
        assertEquals(listOf(110101L), dart.calls.filter { it.first == "db_channel getWatchHistoryEpisode" }.map { (it.second as Map<*, *>)["episodeId"] })
    }

    @Test
    fun theToolbarPlaysPausesAndSeeks() {
        AppHost.logIn(1001)
        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        page.tap()
        // The small play button sits in the layer that also holds the seek bar; the big one
        // checked below sits in a layer without it.
        val play = page.inLayer<android.widget.ImageView>(R.id.seekBar, R.id.play)
        assertTrue(play.isShown)
        play.performClick()
        page.run(1000)
        assertFalse(status.isPlaying)
        val paused = status.currentPosition
        // the big play button of a paused video
        assertTrue(page.layer(R.id.play).let { it.isShown && it.findViewById<android.view.View>(R.id.seekBar) == null })
        play.performClick()
        page.run(500)
        assertTrue(status.isPlaying)
        // Play goes on from the paused position, so 500 ms later it reads about paused + 500.
        assertNear(paused + 500, status.currentPosition)

        val seekBar = page.inLayer<SeekBar>(R.id.seekBar, R.id.seekBar)
        // The listener from the shadow is driven as a drag would be: start, progress 6000 from the
        // user, stop; 100 ms more play gives about 6100.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 6000
        listener.onProgressChanged(seekBar, 6000, true)
        listener.onStopTrackingTouch(seekBar)
        page.run(100)
        assertNear(6100L, status.currentPosition)
    }

    @Test
    fun speedAndQualityAreChosenFromTheToolbar() {
        AppHost.logIn(1001)
        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        // pick enters full screen and opens the toolbar; a later tap shows the speed entry reading
        // 1.5x.
        page.pick("Speed", "1.5x")
        assertEquals(1.5f, status.speed)
        page.tap()
        assertTrue(DetailPage.texts(page.player).contains("1.5x"))

        page.run(2000)
        val position = status.currentPosition
        // The quality entry is labelled with the current 360P; picking 540P asks playInfo with
        // GROOT_SD and plays a URL holding /GROOT_SD/.
        page.pick("360P", "540P")
        page.waitUntil("540P playing") { page.activity.detailViewModel.videoItem?.mediaUrl?.contains("/GROOT_SD/") == true && status.isPlaying }
        val request = page.requests("cms/app/media/playInfo").last()
        assertEquals("GROOT_SD", request.query["definition"])
        assertEquals("GROOT_SD", page.activity.detailViewModel.videoItem?.currentDefinition?.code)
        // the same episode goes on from where it was
        assertTrue(status.currentPosition in position..position + 1000)
    }

    @Test
    fun aFinishedMovieReplays() {
        AppHost.logIn(1001)
        page.open("/detail?id=2101&type=0")
        page.awaitPlaying()
        // Movie 2101 ends within 10.5 s; playback stops and the replay layer shows.
        page.run(10_500)
        assertFalse(status.isPlaying)
        val replay = page.inLayer<View>(R.id.replay, R.id.replay)
        assertTrue(replay.isShown)
        replay.performClick()
        page.run(1000)
        assertTrue(status.isPlaying)
        assertFalse(replay.isShown)
        // Replay starts from the beginning, so 1 s later the position is about 1000.
        assertNear(1000L, status.currentPosition)
    }

    @Test
    fun afterAnErrorRetryLoadsThePlayAgain() {
        page.open("/detail?id=1101&type=1")
        page.awaitPlaying()
        // The port is kept so the backend can come back on it; with the backend stopped, the
        // guest's quality change fails and the error text shows.
        val port = java.net.URI(BackendServer.baseUrl()).port
        BackendServer.stop()
        // the network is gone when another quality is asked for
        page.pick("360P", "540P")
        page.waitUntil("error shown") { DetailPage.withText(page.player, "This video can't be played right now") != null }
        val retry = page.inLayer<View>(R.id.retry, R.id.retry)

        BackendServer.start(port)
        // Retry asks again, through previewInfo since this is a guest, with the definition picked
        // before the failure.
        retry.performClick()
        page.waitUntil("540P playing") { page.activity.detailViewModel.videoItem?.mediaUrl?.contains("/GROOT_SD/") == true && status.isPlaying }
        assertFalse(retry.isShown)
        assertEquals("GROOT_SD", page.requests("cms/app/media/previewInfo").single().query["definition"])
    }

    @Test
    fun aSeriesGoesOnToTheNextEpisodeAndStopsAfterTheLast() {
        AppHost.logIn(1001)
        // The route's episodeId opens the third episode; within 7.2 s it ends and the fourth
        // plays, fetched through playInfo.
        page.open("/detail?id=1101&type=1&episodeId=110103")
        page.awaitPlaying()
        page.run(7_200)
        page.awaitPlaying()
        assertEquals(110104L, page.activity.detailViewModel.videoItem?.currentEpisode?.id)
        assertEquals("110104", page.requests("cms/app/media/playInfo").last().query["episodeId"])
        // The fourth is the last: when it ends, playback stops, the replay layer shows and the
        // current episode stays 110104.
        page.run(9_200)
        assertFalse(status.isPlaying)
        assertTrue(page.inLayer<View>(R.id.replay, R.id.replay).isShown)
        assertEquals(110104L, page.activity.detailViewModel.videoItem?.currentEpisode?.id)
    }

    @Test
    fun aTitleWithoutEpisodesShowsThePlayerEmpty() {
        // Title 1202 has no episodes: no player state, no preview request, and the layer with the
        // image but no progress bar is shown.
        page.open("/detail?id=1202&type=1")
        page.run(1000)
        assertEquals(null, page.player.videoStateInquirer)
        assertTrue(page.requests("cms/app/media/previewInfo").isEmpty())
        // the cover
        assertTrue(page.layer(R.id.image, without = R.id.progress).isShown)
    }

    private val currentEpisode get() = page.activity.detailViewModel.videoItem?.currentEpisode?.id

    /** Waits until the episode plays, asked for from the server. */
    private fun awaitEpisode(id: Long) {
        page.waitUntil("episode $id playing") {
            // Waits for the view model's episode, a media URL under /media/<id>/ and playback,
            // then checks that the newest playInfo asked for that episode.
            currentEpisode == id && page.activity.detailViewModel.videoItem?.mediaUrl?.contains("/media/$id/") == true && status.isPlaying
        }
        assertEquals("$id", page.requests("cms/app/media/playInfo").last().query["episodeId"])
    }

    private fun moreEpisodes(): View {
        // The episode row's More link opens the episode sheet, a fragment tagged
        // MoreEpisodeFragment.
        DetailPage.click(page.row(DetailItemType.EPISODE), "More")
        page.waitUntil { page.activity.supportFragmentManager.findFragmentByTag("MoreEpisodeFragment")?.isResumed == true }
        return page.activity.supportFragmentManager.findFragmentByTag("MoreEpisodeFragment")!!.requireView()
    }

    /** The texts of the list's cells, and the one drawn selected (in the accent colour). */
    private fun cells(list: RecyclerView): Pair<List<String>, String?> {
        // 50 ms lets the list rebind after a click. Only attached children are read; the selected
        // cell is the first whose text colour equals the accent, null when none.
        page.run(50)
        val cells = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name) }
        val accent = page.activity.getColor(R.color.accent_color)
        return cells.map { it.text.toString() } to cells.firstOrNull { it.currentTextColor == accent }?.text?.toString()
    }

    @Test
    fun episodesSwitchFromThePlayerTheListAndTheSheet() {
        AppHost.logIn(1001)
        page.open("/detail?id=1101&type=1")
        awaitEpisode(110101)

        // Toolbar episode items read number, two spaces, then name; leaving full screen afterwards
        // brings the page's own list back into use.
        page.pick("Episodes", "Episode 3  Low Tide")
        awaitEpisode(110103)
        page.player.setFullScreen(false)
        page.run(100)

        val row = page.row(DetailItemType.EPISODE)
        // The selection follows the playing episode wherever it was chosen: toolbar, episode row
        // or sheet.
        assertEquals("Low Tide", cells(row.findViewById(R.id.detail_episodes_list)).second)
        DetailPage.click(row, "The Logbook")
        awaitEpisode(110102)
        assertEquals("The Logbook", cells(row.findViewById(R.id.detail_episodes_list)).second)

        val sheet = moreEpisodes()
        assertEquals("The Logbook", cells(sheet.findViewById(R.id.list)).second)
        DetailPage.click(sheet, "The Keeper")
        awaitEpisode(110104)
        assertEquals("The Keeper", cells(sheet.findViewById(R.id.list)).second)
        assertEquals("The Keeper", cells(row.findViewById(R.id.detail_episodes_list)).second)
    }

    @Test
    fun episodesComeInTabsOfFifty() {
        AppHost.logIn(1001)
        page.open("/detail?id=1201&type=1")
        awaitEpisode(120101)
        val row = page.row(DetailItemType.EPISODE)
        val tabs = row.findViewById<RecyclerView>(R.id.detail_episodes_tab)
        assertTrue(tabs.isShown)
        // 52 episodes split into tabs of fifty, 1-50 and 51-52; picking the second tab leaves only
        // days 51 and 52 in the list.
        assertEquals(listOf("1-50", "51-52"), DetailPage.texts(tabs))
        val list = row.findViewById<RecyclerView>(R.id.detail_episodes_list)
        assertEquals("Day 1", cells(list).second)

        DetailPage.click(tabs, "51-52")
        assertEquals(listOf("Day 51", "Day 52"), cells(list).first)
        DetailPage.click(list, "Day 52")
        awaitEpisode(120152)
        assertEquals("Day 52", cells(list).second)

        // the sheet opens on the tab of the episode playing
        val sheet = moreEpisodes()
        val sheetList = sheet.findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("Day 51", "Day 52") to "Day 52", cells(sheetList))
        DetailPage.click(sheet.findViewById(R.id.tab), "1-50")
        assertEquals("Day 1", cells(sheetList).first.first())
        DetailPage.click(sheetList, "Day 3")
        awaitEpisode(120103)
        assertEquals("Day 3", cells(sheetList).second)
        // the page's own list follows to the tab of the episode
        assertEquals("Day 3", cells(list).second)
    }
}
