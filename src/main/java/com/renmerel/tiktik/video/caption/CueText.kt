package com.renmerel.tiktik.video.caption

/**
 * Reading helpers shared by the SRT and WebVTT parsers.
 */
internal object CueText {

    private val TIME = Regex("""^\s*(?:(\d+):)?(\d{1,2}):(\d{1,2})[,.](\d{1,3})""")
    private val TAG = Regex("""<[^>]*>""")
    private val OVERRIDE = Regex("""\{\\[^}]*\}""")

    /**
     * The lines of the content without a byte-order mark, whatever the line endings.
     */
    fun lines(content: String): List<String> =
        content.removePrefix("\uFEFF").replace("\r\n", "\n").replace('\r', '\n').split('\n')

    /**
     * Splits the lines into blocks at blank lines; blank-only blocks are dropped.
     */
    fun blocks(lines: List<String>): List<List<String>> {
        val blocks = ArrayList<List<String>>()
        var block = ArrayList<String>()
        for (line in lines) {
            if (line.isBlank()) {
                if (block.isNotEmpty()) {
                    blocks.add(block)
                    block = ArrayList()
                }
            } else {
                block.add(line)
            }
        }
        if (block.isNotEmpty()) {
            blocks.add(block)
        }
        return blocks
    }

    /**
     * A time such as "01:02:03,450", "01:02:03.450" or "02:03.450" in ms; null when it is none.
     * Fractions shorter than three digits are tenths or hundredths ("03.5" is 3500 ms).
     */
    fun time(text: String): Long? {
        val match = TIME.find(text) ?: return null
        val (hours, minutes, seconds, fraction) = match.destructured
        val millis = fraction.padEnd(3, '0').toLong()
        return ((hours.ifEmpty { "0" }.toLong() * 60 + minutes.toLong()) * 60 + seconds.toLong()) * 1000 + millis
    }

    /**
     * Start and end of a timing line "start --> end [settings]"; null when the line is none.
     */
    fun timing(line: String): Pair<Long, Long>? {
        val arrow = line.indexOf("-->")
        if (arrow < 0) return null
        val start = time(line.substring(0, arrow)) ?: return null
        val end = time(line.substring(arrow + 3)) ?: return null
        return start to end
    }

    /**
     * The cue text as shown: markup tags, {\...} overrides and the usual entities taken out.
     */
    fun plain(lines: List<String>): String =
        lines.joinToString("\n") { line ->
            line.replace(TAG, "").replace(OVERRIDE, "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", "\u00A0")
                .replace("&lrm;", "\u200E").replace("&rlm;", "\u200F").replace("&amp;", "&")
                .trim()
        }.trim()
}
