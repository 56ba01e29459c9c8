package com.renmerel.tiktik.page.theater

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.page.theater.options.MessageType
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URI
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Another user of the room, on another device: their own session with the backend stand-in, their
 * own IM client (a second member of the in-process IM) and their own voice engine.
 */
class RoomMember(val userId: Int) {
    /**
     * Logs in when the member is made, so the backend must already be running; the token goes on
     * every call.
     */
    private val token: String = Gson().fromJson(BackendServer.login(userId), JsonObject::class.java)["token"].asString
    /**
     * A separate EMClient, so this member is a second IM user beside the app's own.
     */
    private val im = EMClient()
    private var voice: RtcEngine? = null

    /** The room messages that reached this member. */
    val received = CopyOnWriteArrayList<EMMessage>()

    /** Calls the backend as this user; gives the envelope's data (decoded) or throws with its message. */
    fun call(method: String, path: String, body: String? = null): JsonElement? {
        // Every path is under /cms/app/.
        val connection = URI(BackendServer.baseUrl() + "/cms/app/" + path).toURL().openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("token", token)
        // A device id per member. The server's request limit is counted per device, so members do
        // not share one budget.
        connection.setRequestProperty("deviceId", "member-$userId")
        connection.setRequestProperty("clientType", "android")
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws on an error status before any envelope is read.
        val envelope = connection.inputStream.use { JsonParser.parseString(String(it.readBytes())).asJsonObject }
        // "00000" marks success; any other code throws with the path and the server's message.
        check(envelope["code"].asString == "00000") { "$path: ${envelope["message"]}" }
        val data = envelope["data"]
        // The data field is Base64 of JSON text. An absent or JSON-null field gives null.
        return if (data == null || data.isJsonNull) null else JsonParser.parseString(String(Base64.getDecoder().decode(data.asString)))
    }

    /** Creates this user's room for the title's episode; gives its id. */
    fun createRoom(contentId: String, episodeId: String): String =
        call("POST", "room/create", """{"contentId":"$contentId","episodeId":"$episodeId"}""")!!
            .asJsonObject["chatRoomVo"].asJsonObject["roomId"].asString

    /** Signs in to the IM and joins the room's chat (the first to join owns it there). */
    fun joinChat(roomId: String, nickName: String) {
        // Init comes before login; the password is empty.
        im.init(RuntimeEnvironment.getApplication(), EMOptions())
        im.login(userId.toString(), "", callback())
        im.userInfoManager().updateOwnInfo(EMUserInfo().apply { nickname = nickName }, object : EMValueCallBack<String> {
            override fun onSuccess(value: String?) {}
            // Errors are thrown as AssertionError instead of being dropped.
            override fun onError(error: Int, errorMsg: String?) = throw AssertionError(errorMsg)
        })
        // The listener is added before the join, so no message after joining is missed.
        im.chatManager().addMessageListener(EMMessageListener { received.addAll(it) })
        im.chatroomManager().joinChatRoom(roomId, object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) {}
            override fun onError(error: Int, errorMsg: String?) = throw AssertionError(errorMsg)
        })
        // Kept for say, send and mute, which address the room joined last.
        this.roomId = roomId
    }

    private var roomId: String? = null

    fun say(text: String) = sendMessage(EMMessage.createTxtSendMessage(text, roomId))

    fun showPicture(file: java.io.File) = sendMessage(EMMessage.createImageSendMessage(file.path, false, roomId))

    /** A room message of the type, as the app's members send them. */
    fun send(type: MessageType, kv: Map<String, String>) {
        val message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
        // The custom event is the type's code and its fields are the params.
        message.addBody(EMCustomMessageBody(type.code).apply { params = kv })
        message.setTo(roomId)
        sendMessage(message)
    }

    private fun sendMessage(message: EMMessage) {
        // Every message goes as a chat-room message.
        message.setChatType(EMMessage.ChatType.ChatRoom)
        message.setMessageStatusCallback(callback())
        im.chatManager().sendMessage(message)
    }

    /** Mutes (or lets speak again) users in the room's chat: the IM owner's moderation. */
    fun mute(userId: String, muted: Boolean = true) {
        val done = object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) {}
            override fun onError(error: Int, errorMsg: String?) = throw AssertionError(errorMsg)
        }
        // A duration of -1 mutes with no end.
        if (muted) im.chatroomManager().asyncMuteChatRoomMembers(roomId, listOf(userId), -1, done)
        else im.chatroomManager().asyncUnMuteChatRoomMembers(roomId, listOf(userId), done)
    }

    fun texts(): List<String> = received.mapNotNull { (it.body as? EMTextMessageBody)?.message }

    fun roomMessages(type: MessageType): List<Map<String, String>> =
        received.mapNotNull { (it.body as? EMCustomMessageBody)?.takeIf { b -> b.event() == type.code }?.params }

    /** Joins the room's voice channel, speaking. */
    fun speak(channel: String) {
        // An empty app id, and the broadcaster role so this member speaks. The uid is the user id,
        // so the app can match the voice to the seat holder.
        val engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "", object : IRtcEngineEventHandler() {})
        engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        engine.joinChannel(null, channel, null, userId)
        voice = engine
    }

    fun leave() {
        voice?.leaveChannel()
        // Logs out only if logged in, so leave also works for a member that never joined the chat.
        if (im.isLoggedInBefore) im.logout(true, callback())
    }

    private fun callback() = object : EMCallBack {
        override fun onSuccess() {}
        override fun onError(code: Int, error: String?) = throw AssertionError(error)
    }
}
