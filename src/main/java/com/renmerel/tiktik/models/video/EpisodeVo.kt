/*
 * Holds one episode as parsed by Gson and passed between Android components as a Parcelable, and
 * decides which subtitle track it shows. The currentSubtitle property reads and writes the
 * subtitle language saved in ServerClock, so a pick on one episode carries over to later episodes.
 * For downloaded episodes, setupDownloadedSubtitles replaces subtitlingList with the stored
 * subtitles. After that, the next read of currentSubtitle reselects a track if the old track's URL
 * is no longer in the list.
 */
package com.renmerel.tiktik.models.video

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.db.DefaultPluginHolder
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EpisodeVo(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("vid") var vid:String? = null,
    @SerializedName("definitionList") var definitionList: List<VideoDefinition>? = null,
    @SerializedName("subtitlingList") var subtitlingList: MutableList<VideoSubtitling>? = null,
    @SerializedName("resourceType") var resourceType: Int? = null,
    @SerializedName("seriesNo") var seriesNo: Int? = null,
    /** The one quality of a downloaded episode (its code), which has no definition list. */
    @SerializedName("definition") var definition: String? = null
) : Parcelable {

    @IgnoredOnParcel
    var downloadStatus:Int ? = null

    /**
     * Left out of the parcel, so a restored copy starts as null and the getter picks a track
     * again.
     */
    @IgnoredOnParcel
    var currentSubtitle: VideoSubtitling?=null
        // Keeps the current subtitle if still listed, else picks the saved subtitle language,
        // then the app language, then English.
        get() {
            // Matches by subtitlingUrl rather than by object, and returns the kept object rather
            // than the list entry.
            if (field != null && this.subtitlingList != null) {
                for (subtitlingBean in this.subtitlingList!!) {
                    if (subtitlingBean.subtitlingUrl == field!!.subtitlingUrl) {
                        return field
                    }
                }
            }
            // A null or empty list clears any earlier choice.
            if (subtitlingList.isNullOrEmpty()) {
                field = null
                return field
            }
            // The setter saves languageAbbr, so picking the "off" entry saves "close", and later
            // downloaded episodes start with subtitles off.
            if (!TextUtils.isEmpty(ServerClock.savedSubtitleLanguage()) && subtitlingList != null) {
                for (subtitlingBean in subtitlingList!!) {
                    if (subtitlingBean.languageAbbr == ServerClock.savedSubtitleLanguage()) {
                        field = subtitlingBean
                        return field
                    }
                }
            }
            if (ServerClock.language().isNotEmpty() && subtitlingList != null) {
                for (subtitlingBean in subtitlingList!!) {
                    if (subtitlingBean.languageAbbr == ServerClock.language()) {
                        field = subtitlingBean
                        return field
                    }
                }
            }
            if (subtitlingList != null) {
                for (subtitlingBean in subtitlingList!!) {
                    if (subtitlingBean.languageAbbr == "en") {
                        field = subtitlingBean
                        return field
                    }
                }
            }
            field = null
            return field
        }
        set(currentSubtitle) {
            field = currentSubtitle
            // Setting null clears only this episode's choice and leaves the saved language as it
            // was.
            if (currentSubtitle != null) {
                ServerClock.saveSubtitleLanguage(currentSubtitle.languageAbbr)
            }
        }
    /**
     * Map entries missing a key get the text "null". A translateType that is not an integer throws
     * NumberFormatException. Entries that are not maps are skipped.
     */
    suspend fun setupDownloadedSubtitles(){
        val downloadSubtitleList: List<*>? = DefaultPluginHolder.getDownloadedSubtitles(id.toString())
        val list = ArrayList<VideoSubtitling>()
        downloadSubtitleList ?.forEach {
            if (it is Map<*, *>) {
                list.add(VideoSubtitling(it["subtitlePath"].toString(),it["language"].toString(),it["languageAbbr"].toString(),translate = it["translateType"].toString().toInt()))
            }
        }
        // Inserted even when nothing is downloaded, so after this call the list is never empty.
        list.add(0, VideoSubtitling(language = "off", languageAbbr = "close"))
        this.subtitlingList = list
    }
}
