/*
 * Handles a kick-out event. If the local user was kicked, they see a toast and leave the room. A
 * host who sees someone else kicked gets a success toast.
 */
package com.renmerel.tiktik.page.theater

import com.isicristob.solana.R
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.util.ToastUtil as ToastHelper
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics2.AudActionReason

/**
 * 处理踢出房间的动作
 */
suspend fun TheaterActivity.kickOut(userId: String, act: TheaterActivity) {
    // A null session user turns into the string "null" here, so it matches no real id.
    if (userId == UserSession.userInfo?.userId.toString()) {
        ToastHelper.show(ViewUtils.getString(R.string.im_kicked_out))
        act.exitRoom(AudActionReason.KICK)
    } else{
        if(act.isHost){
            ToastHelper.show(ViewUtils.getString(R.string.im_kicked_out_success))
        }
    }
}
