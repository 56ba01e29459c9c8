package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One playable quality of an episode: its code (sent to the play-info request) and label.
 * downloadStatus is the download task status for this quality, when known.
 */
@Parcelize
data class VideoDefinition(
    @SerializedName("code") var code: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("downloadStatus") var downloadStatus: Int? = null
) : Parcelable
