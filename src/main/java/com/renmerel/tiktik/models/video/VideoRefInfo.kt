package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.util.analytics2.ContentLogContext
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** Another season of the same series. */
@Parcelize
data class VideoRefInfo(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("category") var category: Int? = null,
    @SerializedName("seriesNo") var seriesNo: Int? = null,
    @SerializedName("coverHorizontalUrl") var coverHorizontalUrl: String? = null
) : Parcelable {
    /** Exposure and click logging of this entry; not parcelled. */
    @IgnoredOnParcel
    var logContext: ContentLogContext? = null
}
