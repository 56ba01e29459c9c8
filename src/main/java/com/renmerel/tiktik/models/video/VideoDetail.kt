/*
 * Holds one video's detail as read from JSON, with each constructor property bound to a JSON key
 * by its annotation, and passes it between Android components as a Parcelable. The generated
 * parcel code writes only the constructor properties, so the two body properties arrive at their
 * defaults. Since every constructor parameter has a default, a JSON key that is missing leaves its
 * field at that default, which is null for most fields and false for reserved.
 */
package com.renmerel.tiktik.models.video

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.models.room.RoomRecommendList
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Equality, hashCode and copy() cover only constructor properties, so details differing only in
 * isManTap or origin compare equal, and a copy starts with both reset.
 */
@Parcelize
data class VideoDetail(
    @SerializedName("tagNameList")
    var tagNameList: List<String>? = null,
    @SerializedName("upInfo")
    var upInfo: UpInfo? = null,
    @SerializedName("year")
    var year: Int? = null,
    @SerializedName("introduction")
    var introduction: String? = null,
    @SerializedName("episodeVo")
    var episodeVo: List<EpisodeVo>? = null,
    @SerializedName("starList")
    var starList: List<Star>? = null,
    @SerializedName("coverVerticalUrl")
    var coverVerticalUrl: String? = null,
    @SerializedName("aliasName")
    var aliasName: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("coverHorizontalUrl")
    var coverHorizontalUrl: String? = null,
    @SerializedName("areaName")
    var areaName: String? = null,
    @SerializedName("score")
    var score: Double? = null,
    @SerializedName("areaNameList")
    var areaNameList: List<String>? = null,
    @SerializedName("likeList")
    var likeList: List<VideoLikeInfo>? = null,
    @SerializedName("refList")
    var refList: List<VideoRefInfo>? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("category")
    var category: Int? = null,
    @SerializedName("mediaInfo")
    var mediaInfo: EpisodeVo? = null,
    @SerializedName("seriesNo")
    var seriesNo: Int? = null,
    @SerializedName("episodeCount")
    var episodeCount: Int? = null,  //总集数
    @SerializedName("drameTypeVo")
    var drameTypeVo: DrameType? = null,
    @SerializedName("translateType")
    var translateType: Int? = null,
    @SerializedName("collect")
    var collect: Boolean? = null,
    @SerializedName("reserved")
    var reserved: Boolean = false,
    @SerializedName("showSetName")
    var showSetName: Boolean? = null,
    @SerializedName("updateInfo")
    var updateInfo: UpdateInfo? = null,
    @SerializedName("tagList")
    var tagList: List<TagItem>? = null,
    @SerializedName("areaList")
    var areaList: List<AreaItem>? = null,
    @SerializedName("episodeRoomListVo")
    var episodeRoomListVo: RoomRecommendList.RoomListVoList? = null,
    // Set by the downloaded-play page, which builds its detail from the download store: the
    // downloaded quality, its label, and that it is such a detail.
    var currentDefinition: VideoDefinition? = null,
    var resolution: String? = null,
    var isDownloadPage: Boolean = false,
) : Parcelable {
    // Update schedule text plus a numeric status code, both nullable, so readers must handle
    // either being absent.
    @Parcelize
    data class UpdateInfo(
        @SerializedName("updatePeriod")
        var updatePeriod: String?,
        @SerializedName("updateStatus")
        var updateStatus: Int?
    ) : Parcelable

    // Tag as id and display name; AreaItem has the same shape but stays a separate type.
    @Parcelize
    data class TagItem(
        @SerializedName("id")
        var id: Int?,
        @SerializedName("name")
        var name: String?
    ) : Parcelable

    @Parcelize
    data class AreaItem(
        @SerializedName("id")
        var id: Int?,
        @SerializedName("name")
        var name: String?
    ) : Parcelable

    // Not parcelled: after unparceling this is false again, so the receiving side must set it
    // anew.
    @IgnoredOnParcel
    var isManTap: Boolean = false
    // Likewise skipped by the parcel code and outside equality; it comes back null after
    // unparceling.
    @IgnoredOnParcel
    var origin: String? = null
}
