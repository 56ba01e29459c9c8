/*
 * Opens the public-room dialog and records the click.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.ModularLogContext

class PublicSwitchAction(private val act: TheaterActivity) : Function0<Unit> {

    override fun invoke() {

        act.showPublicRoomDialog()
        // The click is logged after the dialog is requested. It is tagged with the together page
        // type and the current room id.
        ModularLogContext(
            "切换公开(文字)",
            PageType.together,
            "详情页",
            CurrentRoom.roomId()
        ).trackClick()
    }
}
