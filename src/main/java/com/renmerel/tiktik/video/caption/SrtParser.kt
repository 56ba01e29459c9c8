package com.renmerel.tiktik.video.caption

/**
 * SubRip (.srt) captions: blocks of a cue number, a timing line "00:00:01,000 --> 00:00:04,000"
 * and the text lines. Blocks without a readable timing line are skipped. The content is read once,
 * on the first parse.
 */
class SrtParser(private val content: String) : CaptionProvider() {

    private val captions: List<Caption> by lazy { read() }

    override suspend fun parse(): List<Caption> = captions

    private fun read(): List<Caption> {
        val result = ArrayList<Caption>()
        for (block in CueText.blocks(CueText.lines(content))) {
            val timingIndex = block.indexOfFirst { it.contains("-->") }
            if (timingIndex < 0) continue
            val (start, end) = CueText.timing(block[timingIndex]) ?: continue
            // The number is the line above the timing; a block without one is numbered by its place.
            val number = if (timingIndex > 0) block[timingIndex - 1].trim() else (result.size + 1).toString()
            val text = CueText.plain(block.subList(timingIndex + 1, block.size))
            result.add(Caption(number, start, end, text))
        }
        // Text that is not empty yet holds no cue is not a caption file.
        require(result.isNotEmpty() || content.isBlank()) { "no SRT cue found" }
        return result
    }
}
