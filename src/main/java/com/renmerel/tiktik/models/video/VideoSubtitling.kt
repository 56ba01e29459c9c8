/*
 * Holds one subtitle track of a video, filled by Gson from the JSON keys in the annotations and
 * passed between Android components as a Parcelable; the raw translate number is also exposed as a
 * PlayMode.
 */
package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.models.PlayMode
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoSubtitling(
    @SerializedName("subtitlingUrl")
    var subtitlingUrl: String? = null,

    @SerializedName("language")
    var language: String? = null,

    @SerializedName("languageAbbr")
    var languageAbbr: String? = null,

    @SerializedName("vid")
    var vid: String? = null,

    @SerializedName("resourceType")
    var resource: Int = 0,

    @SerializedName("translateType")
    var translate: Int = 0
) : Parcelable {

    /**
     * Looks up PlayMode by position, so translate 0 gives its first constant, and a negative value
     * or one at or past the constant count throws.
     */
    val translateType: PlayMode
        get() = PlayMode.values()[translate]
}
