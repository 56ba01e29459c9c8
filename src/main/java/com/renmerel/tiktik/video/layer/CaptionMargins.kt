package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.util.ViewUtils

/**
 * Distance in px between the caption bar and the player's edge it is anchored to, at position 0.
 * Full screen keeps the captions clear of the toolbar's progress bar.
 */
object CaptionMargins {

    /**
     * Both margins convert dp to px through ViewUtils.dp, truncated to an Int.
     */
    @JvmStatic
    fun fullScreenMargin(): Int = ViewUtils.dp(40f).toInt()

    @JvmStatic
    fun windowedMargin(): Int = ViewUtils.dp(12f).toInt()
}
