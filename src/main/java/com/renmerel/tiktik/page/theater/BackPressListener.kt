package com.renmerel.tiktik.page.theater

import android.view.View
import com.renmerel.tiktik.video.VideoPlayer
import com.renmerel.tiktik.video.listener.ViewAttachListener
import kotlinx.coroutines.launch

/**
 * 返回监听
 */
class BackPressListener(private val player: VideoPlayer, private val activity: TheaterActivity) : ViewAttachListener {
    override fun onBackPressed(view: View) {
        // A full-screen player only closes the emoji keyboard and comment box and leaves full screen;
        // otherwise room exit is confirmed.
        if (player.isFullScreen) {
            activity.onEmojiKeyboardShow(false)
            activity.comment(false)
            player.setFullScreen(false)
        } else {
            activity.launch {
                activity.exitRoomConfirm()
            }
        }
    }
}
