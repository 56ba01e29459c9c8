/*
 * Wraps each ApiService call so CallServer blocks get plain data rather than Retrofit responses.
 * Endpoints that return Response go through data(): an error status becomes a ServerError carrying
 * the server's reason, and a success gives the body. Endpoints without a result are passed
 * straight through. For those, Retrofit itself throws a plain HttpException on an error status, so
 * their message is Retrofit's default, not the server's reason. The service is fixed when the
 * scope is built, and the default argument reads AppConfig.api at that moment, so a later base URL
 * change affects only scopes built afterwards.
 */
package com.renmerel.tiktik.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renmerel.tiktik.api.bean.AudioRoomToken
import com.renmerel.tiktik.api.request.AddFavoriteRequest
import com.renmerel.tiktik.api.request.CancelForbidVoiceRequest
import com.renmerel.tiktik.api.request.ChangeEpisodeRequest
import com.renmerel.tiktik.api.request.CreateRoomRequest
import com.renmerel.tiktik.api.request.ForbidVoiceRequest
import com.renmerel.tiktik.api.request.MicRequest
import com.renmerel.tiktik.api.request.MicSwitchRequest
import com.renmerel.tiktik.api.request.RemoveFavoriteRequest
import com.renmerel.tiktik.api.request.ReservationRequest
import com.renmerel.tiktik.api.request.SeatOperationRequest
import com.renmerel.tiktik.api.request.SettingSwitchRequest
import com.renmerel.tiktik.models.MoviePlayInfo
import com.renmerel.tiktik.models.room.AudioChatRoomSeat
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomRecommendList
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import retrofit2.HttpException
import retrofit2.Response

/**
 * The receiver of the blocks run by CallServer: every server call, as suspend functions. A call
 * whose request failed or whose response carries an error code throws HttpException; a
 * successful response without data gives null.
 */
class ApiScope(private val api: ApiService = AppConfig.api) {

    /**
     * Works with Response-returning endpoints only; a 2xx with an empty body gives null rather
     * than throwing.
     */
    private fun <T> Response<T>.data(): T? {
        // The error status comes from RequestInterceptor's handling of the envelope's code, so a
        // business refusal lands here as well as a real HTTP failure.
        if (!isSuccessful) throw ServerError(this)
        return body()
    }

    /** A refused call; its message is the reason the server gave (the envelope RequestInterceptor passed on). */
    class ServerError(response: Response<*>) : HttpException(response) {
        /**
         * Any step that fails falls back to HttpException's own message, for example "HTTP 500
         * Server Error": a missing error body, text that is not JSON, a JSON array, or a missing
         * "message" field.
         */
        override val message: String? = runCatching {
            // string() reads the whole error body, so the message is taken once, here, when the
            // error is built.
            JsonParser.parseString(response.errorBody()!!.string()).asJsonObject["message"].asString
        }.getOrNull() ?: super.message
    }

    /**
     * Null query values are left out of the request by Retrofit, so a guest call with null sign,
     * aesKey and time sends only id, category and origin.
     */
    suspend fun fetchVideoDetail(
        sign: String?, aesKey: String?, time: Long?,
        id: String?, category: String?, origin: String?
    ): VideoDetail? = api.videoDetail(sign, aesKey, time, id, category, origin).data()

    suspend fun fetchPlayInfo(
        tag: String, sign: String?, aesKey: String?, time: Long?,
        category: String?, contentId: String?, episodeId: String?, definition: String?
    ): MoviePlayInfo? = api.playInfo(tag, sign, aesKey, time, category, contentId, episodeId, definition).data()

    /** fetchPlayInfo with the key before the sign. */
    suspend fun playInfo(
        tag: String, aesKey: String?, sign: String?, time: Long?,
        category: String?, contentId: String?, episodeId: String?, definition: String?
    ): MoviePlayInfo? = fetchPlayInfo(tag, sign, aesKey, time, category, contentId, episodeId, definition)

    /**
     * Returns Unit; an error status throws HttpException from Retrofit rather than ServerError.
     */
    suspend fun addFavorite(request: AddFavoriteRequest) = api.addFavorite(request)

    suspend fun removeFavorite(request: RemoveFavoriteRequest) = api.removeFavorite(request)

    suspend fun reservation(request: ReservationRequest) = api.reservation(request)

    suspend fun getRoom(roomId: String?): RoomDetail? = api.getRoom(roomId).data()

    suspend fun createRoom(request: CreateRoomRequest): RoomDetail? = api.createRoom(request).data()

    suspend fun changeEpisode(request: ChangeEpisodeRequest) = api.changeEpisode(request)

    suspend fun settingSwitch(request: SettingSwitchRequest) = api.settingSwitch(request)

    /** A page of the rooms for the episode; an empty answer gives empty lists. */
    suspend fun roomRecommendList(episodeId: String?, category: String?, page: Int, size: Int): RoomRecommendList =
        api.roomRecommendList(episodeId, category, page, size).data() ?: RoomRecommendList()

    suspend fun getEmojiList(request: JsonObject): List<EmojiItem>? = api.getEmojiList(request).data()

    suspend fun getAudioRoomSeats(roomId: String?): AudioChatRoomSeat? = api.getAudioRoomSeats(roomId).data()

    /**
     * The Int is the seat the server actually assigned, which may differ from request.seatNo.
     */
    suspend fun micUp(request: MicRequest): Int? = api.micUp(request).data()

    suspend fun forceMicUp(request: MicRequest): Int? = api.forceMicUp(request).data()

    suspend fun micSwitch(request: MicSwitchRequest) = api.micSwitch(request)

    suspend fun micDown(request: MicRequest) = api.micDown(request)

    suspend fun seatOperation(request: SeatOperationRequest) = api.seatOperation(request)

    suspend fun forbidVoice(request: ForbidVoiceRequest) = api.forbidVoice(request)

    suspend fun cancelForbidVoice(request: CancelForbidVoiceRequest) = api.cancelForbidVoice(request)

    suspend fun refreshToken(roomId: String?): AudioRoomToken? = api.refreshToken(roomId).data()

    suspend fun leaveRoom(roomId: String?) = api.leaveRoom(roomId)

    suspend fun joinAudioRoom(roomId: String?): AudioRoomToken? = api.joinAudioRoom(roomId).data()
}
