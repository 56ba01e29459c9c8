package com.renmerel.tiktik.video.layer

import com.isicristob.solana.R

/**
 * The caption styles the Flutter settings page picks by index (flutter.np_captionSize and
 * flutter.np_captionColor): text sizes in sp for full screen (small, standard, large, extra large)
 * and text colours as colour resources.
 */
object CaptionStyles {

    /**
     * Indexed 0 to 3. An index outside that range throws when read.
     */
    @JvmField
    val sizes = intArrayOf(14, 18, 22, 26)

    /**
     * These are resource ids, not ARGB values. Resolve them before setting a text colour.
     */
    @JvmField
    val colors = intArrayOf(
        R.color.video_caption_white,
        R.color.video_caption_yellow,
        R.color.video_caption_cyan,
        R.color.video_caption_green,
        R.color.video_caption_pink,
        R.color.video_caption_black
    )
}
