package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.util.analytics2.AudActionReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The server refused this user's seat: back off the mic without telling it (it has no seat to take
 * back), putting the seat back as it was. Called off the main thread, so the views are changed on
 * it.
 */
class MicUpCallback(private val fragment: AudioChatRoomFragment) : () -> Unit {
    override fun invoke() {
        fragment.launch(Dispatchers.Main) {
            // The fragment may be gone by the time the main thread runs this; if so, nothing is
            // done.
            if (fragment.isAdded) {
                fragment.goLeaveMic(needNotify = false, changeUI = true, reason = AudActionReason.DEFAULT)
            }
        }
    }
}
