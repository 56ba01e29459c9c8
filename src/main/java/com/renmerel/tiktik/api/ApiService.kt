package com.renmerel.tiktik.api

import com.google.gson.JsonObject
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
import com.renmerel.tiktik.api.request.SubtitleFeedbackRequest
import com.renmerel.tiktik.models.MoviePlayInfo
import com.renmerel.tiktik.models.room.AudioChatRoomSeat
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.models.room.RoomRecommendList
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's HTTP API, relative to AppConfig's base URL. Each response is the `data` of the
 * server's envelope, which RequestInterceptor unwraps; error codes arrive as unsuccessful
 * responses, which throw HttpException from the calls without a result and are returned by the
 * others (ApiScope reads those).
 */
interface ApiService {

    /**
     * Every parameter is nullable, and Retrofit omits a query parameter whose value is null, so
     * unsigned callers simply send fewer parameters.
     */
    @GET("cms/app/movieDrama/get")
    suspend fun videoDetail(
        @Query("sign") sign: String?,
        @Query("aesKey") aesKey: String?,
        @Query("time") time: Long?,
        @Query("id") id: String?,
        @Query("category") category: String?,
        @Query("origin") origin: String?
    ): Response<VideoDetail>

    /** tag: "playInfo" (signed in, signed request) or "previewInfo" (guests). */
    @GET("cms/app/media/{tag}")
    suspend fun playInfo(
        @Path("tag") tag: String,
        @Query("sign") sign: String?,
        @Query("aesKey") aesKey: String?,
        @Query("time") time: Long?,
        @Query("category") category: String?,
        @Query("contentId") contentId: String?,
        @Query("episodeId") episodeId: String?,
        @Query("definition") definition: String?
    ): Response<MoviePlayInfo>

    /**
     * Has no return type, so the response body is discarded and only the status matters.
     */
    @POST("cms/app/favorite/add")
    suspend fun addFavorite(@Body request: AddFavoriteRequest)

    @POST("cms/app/favorite/remove")
    suspend fun removeFavorite(@Body request: RemoveFavoriteRequest)

    @POST("cms/app/reservation")
    suspend fun reservation(@Body request: ReservationRequest)

    @GET("cms/app/room/get")
    suspend fun getRoom(@Query("roomId") roomId: String?): Response<RoomDetail>

    @POST("cms/app/room/create")
    suspend fun createRoom(@Body request: CreateRoomRequest): Response<RoomDetail>

    @POST("cms/app/room/changeEpisode")
    suspend fun changeEpisode(@Body request: ChangeEpisodeRequest)

    @POST("cms/app/room/settingSwitch")
    suspend fun settingSwitch(@Body request: SettingSwitchRequest)

    /**
     * page and size are non-null Ints, so they are always sent. For example, page 1 with size 20
     * adds "page=1&size=20" to the query.
     */
    @GET("cms/app/room/recommend")
    suspend fun roomRecommendList(
        @Query("episodeId") episodeId: String?,
        @Query("category") category: String?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Response<RoomRecommendList>

    /**
     * The JsonObject is written by Gson exactly as given, so the caller controls every field of
     * the request.
     */
    @POST("cms/app/emoji/list")
    suspend fun getEmojiList(@Body request: JsonObject): Response<List<EmojiItem>>

    @GET("cms/app/voiceRoom/seats")
    suspend fun getAudioRoomSeats(@Query("roomId") roomId: String?): Response<AudioChatRoomSeat>

    /** The seat actually taken. */
    @POST("cms/app/voiceRoom/micUp")
    suspend fun micUp(@Body request: MicRequest): Response<Int>

    /**
     * Takes the same body as micUp and likewise answers with the seat number taken.
     */
    @POST("cms/app/voiceRoom/forceMicUp")
    suspend fun forceMicUp(@Body request: MicRequest): Response<Int>

    @POST("cms/app/voiceRoom/micSwitch")
    suspend fun micSwitch(@Body request: MicSwitchRequest)

    /**
     * seatNo and userId are plain Ints, so they are always present in the JSON body.
     */
    @POST("cms/app/voiceRoom/micDown")
    suspend fun micDown(@Body request: MicRequest)

    /**
     * The type is serialized by Gson as the enum constant's name, for example "REMOVE_AND_LOCK".
     */
    @POST("cms/app/voiceRoom/seatOperation")
    suspend fun seatOperation(@Body request: SeatOperationRequest)

    @POST("cms/app/voiceRoom/forbidVoice")
    suspend fun forbidVoice(@Body request: ForbidVoiceRequest)

    @POST("cms/app/voiceRoom/cancelForbidVoice")
    suspend fun cancelForbidVoice(@Body request: CancelForbidVoiceRequest)

    /**
     * Gives fresh Agora credentials for a room the user has already joined; the result has the
     * same shape as joinAudioRoom's.
     */
    @GET("cms/app/voiceRoom/refreshToken")
    suspend fun refreshToken(@Query("roomId") roomId: String?): Response<AudioRoomToken>

    /**
     * This POST sends the room id as a query parameter and has no body.
     */
    @POST("cms/app/voiceRoom/leave")
    suspend fun leaveRoom(@Query("roomId") roomId: String?)

    /**
     * Like leaveRoom, it sends the room id only in the query; the answer holds the channel and
     * tokens used to join voice.
     */
    @POST("cms/app/voiceRoom/join")
    suspend fun joinAudioRoom(@Query("roomId") roomId: String?): Response<AudioRoomToken>

    /**
     * The default Gson in GsonConverterFactory leaves out null fields, so only the fields that are
     * set appear in the JSON.
     */
    @POST("cms/app/subtitle/feedback")
    suspend fun submitSubtitleFeedback(@Body request: SubtitleFeedbackRequest)
}
