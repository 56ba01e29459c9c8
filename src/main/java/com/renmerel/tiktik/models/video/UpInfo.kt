/*
 * Maps a Gson-parsed uploader's id, name and image URL, and can be sent as a Parcelable.
 */
package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpInfo(
    @SerializedName("upId") var upId: Int?,
    @SerializedName("upName") var upName: String?,
    @SerializedName("upImgUrl") var upImgUrl: String?
) : Parcelable
