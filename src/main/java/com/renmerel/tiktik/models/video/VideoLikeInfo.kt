package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.util.analytics2.ContentLogContext
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** A recommended title in the detail's "you may like" list. */
@Parcelize
data class VideoLikeInfo(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("category") var category: Int? = null,
    @SerializedName("coverHorizontalUrl") var coverHorizontalUrl: String? = null,
    @SerializedName("upName") var upName: String? = null,
    @SerializedName("upImgUrl") var upImgUrl: String? = null,
    @SerializedName("score") var score: String? = null,
    @SerializedName("year") var year: Int? = null,
    @SerializedName("areaNameList") var areaNameList: List<String>? = null,
    @SerializedName("drameTypeVo") var drameTypeVo: DrameType? = null
) : Parcelable {
    /** Exposure and click logging of this entry; not parcelled. */
    @IgnoredOnParcel
    var logContext: ContentLogContext? = null
}
