/*
 * Sends the room's privacy setting to the server, then re-enables the two controls and posts
 * whether the room is now public.
 */
package com.renmerel.tiktik.viewmodels

import android.view.View
import com.renmerel.tiktik.api.ApiScope
import com.renmerel.tiktik.api.request.SettingSwitchRequest
import com.renmerel.tiktik.models.room.RoomType

internal class SettingSwitchCoroutine(
    private val roomType: RoomType,
    private val roomId: String?,
    private val firstView: View?,
    private val secondView: View?,
    private val viewModel: TheaterViewModel
) : suspend (ApiScope) -> Unit {

    override suspend fun invoke(scope: ApiScope) {
        // A private room sends 0 and any other type sends 1, but only RoomType.pub posts true
        // below.
        val privacy = if (roomType == RoomType.pri) 0 else 1
        scope.settingSwitch(
            SettingSwitchRequest(privacy, roomId)
        )
        // This is reached only if settingSwitch returns without throwing.
        firstView?.isEnabled = true
        secondView?.isEnabled = true
        viewModel.settingSwitch.postValue(roomType==RoomType.pub)
    }
}
