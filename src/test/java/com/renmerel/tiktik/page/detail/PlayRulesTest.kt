/*
 * Checks play rules that need no device: parsing SRT and VTT captions, grouping episodes into
 * ranges of fifty, and how a VideoItem picks its current episode, quality and tab. Each test
 * builds its input inline and compares it with literal expected values.
 */
package com.renmerel.tiktik.page.detail

import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.util.AsyncUtil
import com.renmerel.tiktik.video.caption.SrtParser
import com.renmerel.tiktik.video.caption.VttParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the detail page's play rests on: caption files, episode ranges, the current episode and quality. */
class PlayRulesTest {
    /**
     * Reduces each caption to its start, end and text, so whole lists compare with one
     * assertEquals.
     */
    private fun cues(parsed: List<com.renmerel.tiktik.video.caption.Caption>) = parsed.map { Triple(it.startTime, it.endTime, it.text) }

    @Test
    fun srtAndVttCuesKeepTheirTimesAndPlainText() = runBlocking {
        // The SRT input has several awkward features: a byte order mark, CRLF line ends, italic
        // tags, an HTML entity, a position tag, an extra blank line and a two-digit millisecond
        // field. In the expected cues the tags are stripped, the entity is decoded and ",05" is
        // read as 50 ms, so 3 600 000 + 2 000 + 50 gives 3 602 050.
        val srt = SrtParser("\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\n<i>Low</i> tide &amp; fog\r\n{\\an8}twice\r\n\r\n\r\n2\r\n01:00:00,000 --> 01:00:02,05\r\nLast\r\n").parse()
        assertEquals(listOf(Triple(1_500L, 3_000L, "Low tide & fog\ntwice"), Triple(3_600_000L, 3_602_050L, "Last")), cues(srt))

        // The VTT input has a header title, NOTE and STYLE blocks, a cue identifier, cue settings
        // and a class span. Only the two timed cues survive, "6.5" is read as 6 500 ms, and the
        // span leaves just its text.
        val vtt = VttParser("WEBVTT - Harbour\n\nNOTE not a cue\n\nSTYLE\n::cue { color: red }\n\nintro\n00:01.000 --> 00:04.000 align:start line:0\n<c.yellow>Hello</c>\n\n00:05.000 --> 00:06.5\nBye\n").parse()
        assertEquals(listOf(Triple(1_000L, 4_000L, "Hello"), Triple(5_000L, 6_500L, "Bye")), cues(vtt))
    }

    /**
     * Episodes numbered from `from` to `from + count - 1`. Each id equals its seriesNo, so ranges
     * and ids can be read straight off the numbers.
     */
    private fun episodes(from: Int, count: Int) = (from until from + count).map { EpisodeVo(id = it.toLong(), seriesNo = it) }

    @Test
    fun episodesAreRangedInFiftiesByTheirNumbers() {
        assertEquals(listOf("1-50"), AsyncUtil.buildEpisodeRanges(episodes(1, 50)))
        assertEquals(listOf("1-50", "51"), AsyncUtil.buildEpisodeRanges(episodes(1, 51)))
        // Ranges start at the first episode's number, not at 1. 102 episodes from 3 give 3-52 and
        // 53-102, and the two left over form 103-104.
        assertEquals(listOf("3-52", "53-102", "103-104"), AsyncUtil.buildEpisodeRanges(episodes(3, 102)))
        // Page index 2 is the third range of fifty, so it holds only ids 103 and 104.
        assertEquals(listOf(103L, 104L), AsyncUtil.paginate(episodes(3, 102), 2).map { it.id })
    }

    @Test
    fun theCurrentEpisodeAndQualityFollowTheList() {
        val sd = VideoDefinition(code = "GROOT_SD", description = "540P")
        val ld = VideoDefinition(code = "GROOT_LD", description = "360P")
        val item = VideoItem()
        item.episodeVo = episodes(1, 60).onEach { it.definitionList = listOf(ld, sd) }
        // Index 54 is episode 55. It falls in the second range of fifty, which is why the tab
        // index checked below is 1.
        item.currentEpisode = item.episodeVo!![54]
        item.currentDefinition = sd
        item.setupCurrentEpisode()
        item.setupCurrentEpisodeTab()
        assertEquals(Triple(55L, "GROOT_SD", 1), Triple(item.currentEpisode?.id, item.currentDefinition?.code, item.currentTabIndex))

        // a list without the episode (another season) starts at its first, in its first quality
        item.episodeVo = episodes(1, 3).onEach { it.definitionList = listOf(ld) }
        // Episode 55 is not in the new three-episode list. The item is expected to fall back to
        // that list's first episode, its only quality and tab 0.
        item.setupCurrentEpisode()
        item.setupCurrentEpisodeTab()
        assertEquals(Triple(1L, "GROOT_LD", 0), Triple(item.currentEpisode?.id, item.currentDefinition?.code, item.currentTabIndex))
    }
}
