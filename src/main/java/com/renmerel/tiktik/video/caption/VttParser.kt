package com.renmerel.tiktik.video.caption

/**
 * WebVTT (.vtt) captions: the "WEBVTT" header block, then cue blocks of an optional identifier,
 * a timing line "00:01.000 --> 00:04.000" with optional cue settings, and the text lines. NOTE,
 * STYLE and REGION blocks are skipped, as are cue settings and markup. The content is read once,
 * on the first parse.
 */
class VttParser(private val content: String) : CaptionProvider() {

    private val captions: List<Caption> by lazy { read() }

    override suspend fun parse(): List<Caption> = captions

    private fun read(): List<Caption> {
        val blocks = CueText.blocks(CueText.lines(content))
        require(blocks.isNotEmpty() && blocks[0][0].startsWith("WEBVTT")) { "no WEBVTT header" }
        val result = ArrayList<Caption>()
        // The first block is the header; a cue written right under it, with no blank line
        // between, is read from its timing line.
        val headerTiming = blocks[0].indexOfFirst { it.contains("-->") }
        val cueBlocks = if (headerTiming < 0) blocks.drop(1) else listOf(blocks[0].drop(headerTiming)) + blocks.drop(1)
        for (block in cueBlocks) {
            val first = block[0].trim()
            if (first.startsWith("NOTE") || first == "STYLE" || first == "REGION") continue
            val timingIndex = block.indexOfFirst { it.contains("-->") }
            if (timingIndex < 0) continue
            val (start, end) = CueText.timing(block[timingIndex]) ?: continue
            val number = if (timingIndex > 0) block[timingIndex - 1].trim() else (result.size + 1).toString()
            val text = CueText.plain(block.subList(timingIndex + 1, block.size))
            result.add(Caption(number, start, end, text))
        }
        return result
    }
}
