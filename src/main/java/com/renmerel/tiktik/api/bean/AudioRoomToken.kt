package com.renmerel.tiktik.api.bean

/** The voice channel of a room and the Agora credentials to join it. */
data class AudioRoomToken(
    val agoraChannel: String? = null,
    val agoraAppId: String? = null,
    val agoraTokenUser: String? = null,
    val agoraTokenSecret: String? = null
)
