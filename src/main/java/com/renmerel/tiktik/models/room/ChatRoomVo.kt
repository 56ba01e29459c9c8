/*
 * Holds a chat room's settings and its playback progress, mapped from JSON by Gson's field names
 * and passable between Android components as a Parcelable.
 */
package com.renmerel.tiktik.models.room

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChatRoomVo(
    @SerializedName("privacy")
    var privacy: Int? = null,

    @SerializedName("progressVo")
    var progressVo: ProgressVo? = null,

    @SerializedName("roomId")
    var roomId: String? = null,

    @SerializedName("roomOwner")
    var roomOwner: String? = null,

    @SerializedName("allowVoiced")
    var allowVoiced: Boolean? = false
) : Parcelable {
    /**
     * Unlike the outer class, no field has a default, so Kotlin callers must pass all six, though
     * any may be null.
     */
    @Parcelize
    data class ProgressVo(
        @SerializedName("auto")
        var auto: Boolean?,
        @SerializedName("episodeId")
        var episodeId: String?,
        @SerializedName("playing")
        var playing: Boolean?,
        @SerializedName("process")
        var process: Long?,
        @SerializedName("roomId")
        var roomId: String?,
        @SerializedName("uploadTime")
        var uploadTime: Long?
    ) : Parcelable
}
