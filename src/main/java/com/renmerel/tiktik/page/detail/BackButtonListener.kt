/*
 * Handles back presses on the detail player's view. In full screen, back only leaves full screen.
 * Otherwise it logs a back click, tagged as a drama or an ordinary detail page, and then finishes
 * DetailActivity.
 */
package com.renmerel.tiktik.page.detail

import android.view.View
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.renmerel.tiktik.video.VideoPlayer
import com.renmerel.tiktik.video.listener.ViewAttachListener

internal class BackButtonListener(
    private val player: VideoPlayer,
    private val activity: DetailActivity
    ) : ViewAttachListener {
    override fun onBackPressed(view: View) {
        // When the player is full screen, back only leaves full screen and the activity stays open.
        if (player.isFullScreen()) {
            player.setFullScreen(false)
        } else {
            val videoDetail: VideoDetail? = activity.detailViewModel.videoDetail
            // A null videoDetail leaves the category null, which never equals the drama ordinal,
            // so the page type falls back to the ordinary detail page.
            val isDrama =
                videoDetail?.category == VideoType.DRAMA.ordinal
            val pageType = if (isDrama) PageType.dramaDetail else PageType.detail
            ModularLogContext("返回", pageType, null, null, null, activity.detailViewModel.videoDetail?.id)
                .trackClick()
            // Finishing comes after the click is logged, so the log still reads the video id from
            // the activity's view model.
            activity.finish()
        }
    }
}
