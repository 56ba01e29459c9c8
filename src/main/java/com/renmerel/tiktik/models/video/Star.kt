/*
 * Maps a Gson-parsed cast or crew entry for a video and sends it as a Parcelable. StarRole gives
 * the string codes for director and lead actor, and logContext carries analytics context that is
 * not parcelled.
 */
package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.util.analytics2.ContentLogContext
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Star(
    @SerializedName("image") var image: String?,
    @SerializedName("localName") var localName: String?,
    @SerializedName("role") var role: String?,
    @SerializedName("roleName") var roleName: String?,
    @SerializedName("starId") var starId: Int?
) : Parcelable {

    /**
     * Not parcelled, so it is null after restore until it is set again.
     */
    @IgnoredOnParcel
    var logContext: ContentLogContext? = null

    enum class StarRole(private val value: String) {
        DIRECTOR("1"),
        LEAD_ACTOR("2");

        fun getValue(): String = value
    }

}
