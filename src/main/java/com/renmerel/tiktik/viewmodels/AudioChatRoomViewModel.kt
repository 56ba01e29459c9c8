/*
 * Exposes the audio chat room's server operations to the UI: loading seats, taking, switching and
 * leaving mic seats, muting and unmuting seats, generic seat operations, token refresh and room
 * switching. Most methods pass two blocks to BaseViewModel's callAsync or callSync: the first
 * issues the request, and the second runs the optional onFail callback. The non-suspend methods
 * report back through seatInfoList or toasts. The suspend methods return a value to the caller,
 * with null or false standing for failure. Room switching also drives the AgoraManager singleton
 * once the server join returns.
 */
package com.renmerel.tiktik.viewmodels

import androidx.lifecycle.MutableLiveData
import com.renmerel.tiktik.api.request.CancelForbidVoiceRequest
import com.renmerel.tiktik.api.request.ForbidVoiceRequest
import com.renmerel.tiktik.api.request.MicRequest
import com.renmerel.tiktik.api.request.MicSwitchRequest
import com.renmerel.tiktik.api.request.SeatOperationRequest
import com.renmerel.tiktik.api.request.SeatOperationType
import com.renmerel.tiktik.base.BaseViewModel
import com.renmerel.tiktik.models.room.AudioChatRoomSeat
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.solana.R

class AudioChatRoomViewModel : BaseViewModel() {

    /**
     * Holds the latest seat snapshot. It is posted with postValue, so it can be set from the async
     * block off the main thread.
     */
    val seatInfoList = MutableLiveData<AudioChatRoomSeat>()

    fun getAudioRoomSeats(roomId: String?, onFail: (() -> Unit)? = null) {
        callAsync({
            val seat = getAudioRoomSeats(roomId)
            // A response without seats counts as a failure
            if (seat?.roomSeats == null) {
                onFail?.invoke()
            } else {
                seatInfoList.postValue(seat)
            }
        }) {
            onFail?.invoke()
        }
    }

    /**
     * force chooses forceMicUp over micUp with the same request. The Int? result of that call is
     * returned, or null after onFail has run.
     */
    suspend fun micUp(
        roomId: String?,
        index: Int,
        userId: Int,
        force: Boolean = false,
        onFail: (() -> Unit)? = null
    ): Int? {
        return callSync({
            if (force) {
                forceMicUp(MicRequest(roomId, index, userId))
            } else {
                micUp(MicRequest(roomId, index, userId))
            }
        }) {
            onFail?.invoke()
            null
        }
    }


    suspend fun micSwitch(
        roomId: String?,
        index: Int,
        switchToIndex: Int,
        userId: Int,
        onFail: (() -> Unit)? = null
    ): Boolean {
        return callSync({
            // The request's result is discarded, so true only means the call finished without
            // reaching the failure block.
            micSwitch(MicSwitchRequest(roomId, index, switchToIndex, userId))
            true
        }) {
            onFail?.invoke()
            false
        }
    }

    fun micDown(
        roomId: String?,
        index: Int,
        userId: Int,
        onFail: (() -> Unit)? = null
    ) {
        callAsync({
            micDown(MicRequest(roomId, index, userId))
        }) { onFail?.invoke() }
    }

    fun permitUserOnMic(
        roomId: String?,
        index: Int?,
        onFail: (() -> Unit)? = null
    ) {
        callAsync({
            cancelForbidVoice(CancelForbidVoiceRequest(roomId, index))
            ToastUtil.show(ViewUtils.getString(R.string.cancel_forbid_voice_success), true)
        }) {
            // The failure toast is tied to onFail: with a null callback, a failed unmute shows no
            // message at all.
            onFail?.let {
                ToastUtil.show(ViewUtils.getString(R.string.cancel_forbid_voice_fail), true)
                it()
            }
        }
    }

    fun forbidUserOnMic(
        roomId: String?,
        index: Int?,
        onFail: (() -> Unit)? = null
    ) {
        callAsync({
            // The success toast is shown only after forbidVoice returns, so a failed request never
            // shows it.
            forbidVoice(ForbidVoiceRequest(roomId, index))
            ToastUtil.show(ViewUtils.getString(R.string.forbid_voice_success), true)
        }) {
            onFail?.let {
                ToastUtil.show(ViewUtils.getString(R.string.forbid_voice_fail), true)
                it()
            }
        }
    }

    fun seatOperation(
        roomId: String?,
        seatIndex: Int,
        type: SeatOperationType,
        onFail: (() -> Unit)? = null
    ) {
        // type selects the seat action on the server. No result or success feedback is produced
        // here, only onFail on failure.
        callAsync(
            {
                seatOperation(
                    SeatOperationRequest(
                        roomId,
                        seatIndex,
                        type
                    )
                )
            },
            { onFail?.invoke() }
        )
    }

    suspend fun refreshToken(roomId: String?): String? {
        return callSync({
            // Yields only the Agora token secret, or null when the refresh returns no data.
            refreshToken(roomId)?.agoraTokenSecret
        })
    }

    fun switchAudioRoom(roomId: String?, withAudio: Boolean? = false, onFail: (() -> Unit)? = null) {
        callAsync({
            // The voice room is left first: closing it (withAudio false, the default) ends there,
            // reopening joins it again and switches to the new channel only when the join returns
            // data. An explicit null throws inside the async block.
            leaveRoom(roomId)
            if (withAudio!!) {
                // The channel, app id and user token from the join response are handed to
                // AgoraManager in that order.
                joinAudioRoom(roomId)?.let { data ->
                    AgoraManager.instance.switchAudioRoom(
                        data.agoraChannel,
                        data.agoraAppId,
                        data.agoraTokenUser
                    )
                }
            }
        }) {
            onFail?.invoke()
        }
    }
}
