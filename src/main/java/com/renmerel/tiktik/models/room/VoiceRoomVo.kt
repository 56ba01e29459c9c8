/*
 * Holds voice room connection data parsed by Gson and passed between Android components as a
 * Parcelable.
 */
package com.renmerel.tiktik.models.room

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * All fields default to null, so absent JSON keys leave them null.
 */
@Parcelize
data class VoiceRoomVo(
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("channel")
    var channel: String? = null,
    @SerializedName("mikeStatus")
    var mikeStatus: Int? = null,
    @SerializedName("upperWheatUsers")
    var upperWheatUsers: List<Int>? = null
) : Parcelable
