/*
 * Models a JSON payload with a list of rooms and a paged list of recommended rooms. Gson maps each
 * field through its SerializedName key, and Parcelize makes every class Parcelable so instances
 * can travel in a Bundle or Intent.
 */
package com.renmerel.tiktik.models.room

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every property is nullable with a null default, so Kotlin emits a no-argument constructor and
 * any key absent from the JSON leaves its field null; callers must null-check each value.
 */
@Parcelize data class RoomRecommendList(

	@SerializedName("roomList")
	var roomList: List<RoomList>? = null,

	@SerializedName("recommendList")
	var recommendList: RecommendList? = null

) : Parcelable {

	/**
	 * Shares most keys with RoomListVoList, but has showSetName and episodeNumber where that class
	 * has maxNumber, so the two are not interchangeable.
	 */
	@Parcelize data class RoomList(

		@SerializedName("audienceVoList") var audienceVoList: List<AudienceVoList>? = null,

		@SerializedName("category") var category: Int? = null,

		@SerializedName("showSetName") var showSetName: Boolean? = null,

		@SerializedName("episodeId") var episodeId: String? = null,

		@SerializedName("episodeNumber") var episodeNumber: Int? = null,

		@SerializedName("episodeName") var episodeName: String? = null,

		@SerializedName("seasonID") var seasonID: String? = null,

		@SerializedName("seasonName") var seasonName: String? = null,

		@SerializedName("number") var number: Int? = null,

		@SerializedName("playTime") var playTime: Int? = null,

		@SerializedName("totalTime") var totalTime: Int? = null,

		@SerializedName("roomId") var roomId: String? = null,

		@SerializedName("coverHorizontalUrl") var coverHorizontalUrl: String? = null

	) : Parcelable

	/**
	 * Pairs a page number with the room entries for that page.
	 */
	@Parcelize data class RecommendList(

		@SerializedName("page") var page: Int? = null,

		@SerializedName("roomListVoList") var roomListVoList: List<RoomListVoList>? = null

	) : Parcelable

	@Parcelize data class RoomListVoList(

		@SerializedName("audienceVoList") var audienceVoList: List<AudienceVoList>? = null,

		@SerializedName("category") var category: Int? = null,

		@SerializedName("seasonID") var seasonID: String? = null,

		@SerializedName("seasonName") var seasonName: String? = null,

		@SerializedName("episodeId") var episodeId: String? = null,

		@SerializedName("episodeName") var episodeName: String? = null,

		@SerializedName("maxNumber") var maxNumber: Int? = null,

		@SerializedName("number") var number: Int? = null,

		@SerializedName("roomId") var roomId: String? = null,

		@SerializedName("playTime") var playTime: Int? = null,

		@SerializedName("totalTime") var totalTime: Int? = null,

		@SerializedName("coverHorizontalUrl") var coverHorizontalUrl: String? = null

	) : Parcelable

	/**
	 * Nested in both room types; each SerializedName key must match the server's spelling exactly,
	 * or Gson leaves the field null.
	 */
	@Parcelize data class AudienceVoList(

		@SerializedName("headImag") var headImag: String? = null,

		@SerializedName("roomer") var roomer: Boolean? = null,

		@SerializedName("userId") var userId: String? = null,

		@SerializedName("userNickName") var userNickName: String? = null

	) : Parcelable
}
