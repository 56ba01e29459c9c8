/*
 * Gson fills these from the named JSON keys, and any missing part stays null.
 */
package com.renmerel.tiktik.models.room

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.models.video.VideoDetail
import kotlinx.android.parcel.Parcelize

/**
 * Only constructor properties are parceled, so the flag in the body resets to false after
 * unparceling.
 */
@Parcelize
data class RoomDetail(
    @SerializedName("chatRoomVo")
    var chatRoomVo: ChatRoomVo? = null,
    @SerializedName("seasonVo")
    var seasonVo: VideoDetail? = null,
    @SerializedName("voiceRoomVo")
    var voiceRoomVo: VoiceRoomVo? = null
) : Parcelable{
    //是否换季
    var isChangeSeason:Boolean = false
}
