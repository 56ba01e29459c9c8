package com.renmerel.tiktik.api.request

/** Bodies of the API's POST requests, sent as JSON with these field names. */

data class AddFavoriteRequest(val contentId: String?, val type: Int?)

/** Each entry names one favourite by "contentId" and "type". */
data class RemoveFavoriteRequest(val list: List<Map<String, Any?>>)

/** Turns the release reminder of a title on or off; time is server time. */
data class ReservationRequest(val category: Int?, val contentId: String?, val time: Long, val reserve: Boolean)

data class CreateRoomRequest(val contentId: String?, val episodeId: String?, val version: String?)

data class ChangeEpisodeRequest(val seasonId: String?, val episodeId: String?, val version: String?)

/** privacy: 0 private, 1 public. */
data class SettingSwitchRequest(val privacy: Int, val roomId: String?)

/**
 * seatNo and userId are non-null ints, so they are always in the JSON.
 */
data class MicRequest(val roomId: String?, val seatNo: Int, val userId: Int)

data class MicSwitchRequest(val roomId: String?, val fromSeatNo: Int, val toSeatNo: Int, val userId: Int)

/**
 * Gson sends type as the constant's name, e.g. "REMOVE_AND_LOCK", so renaming a constant changes
 * the request.
 */
data class SeatOperationRequest(val roomId: String?, val seatNo: Int, val type: SeatOperationType)

enum class SeatOperationType {
    LOCK,
    UNLOCK,
    REMOVE,
    REMOVE_AND_LOCK
}

/**
 * userId is nullable here, unlike in MicRequest. Gson leaves a null field out of the JSON.
 */
data class ForbidVoiceRequest(val roomId: String?, val userId: Int?)

data class CancelForbidVoiceRequest(val roomId: String?, val userId: Int?)

/** A report on the subtitles of an episode, with the device and client it was seen on. */
data class SubtitleFeedbackRequest(
    val typeId: Int? = null,
    val subjectId: String? = null,
    val episodeId: Long? = null,
    val msgId: String? = null,
    val uuid: String? = null,
    val brand: String? = null,
    val model: String? = null,
    val deviceInfo: String? = null,
    val client: String? = null,
    val clientInfo: String? = null,
    val abbreviation: String? = null,
    val subtitleUrl: String? = null
)
