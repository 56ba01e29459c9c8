/*
 * Holds a name and type pair, read by Gson and parcelable.
 */
package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Both fields are nullable but have no defaults, so Kotlin callers must pass each one.
 */
@Parcelize
data class DrameType(
    @SerializedName("drameName")
    var drameName: String?,
    @SerializedName("drameType")
    var drameType: String?
) : Parcelable
