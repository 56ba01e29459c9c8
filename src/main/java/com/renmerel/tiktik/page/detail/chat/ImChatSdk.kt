package com.renmerel.tiktik.page.detail.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.hyphenate.EMCallBack
import com.hyphenate.EMChatRoomChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage
import com.renmerel.tiktik.page.theater.options.MessageType
import com.renmerel.tiktik.util.Logger
import java.util.Collections
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's chat over the Easemob IM SDK: the signed-in user, the room being watched together, its
 * members, mutes and kicks, the chat messages (text, picture, emoji) and the room messages that
 * are not chat (playback sync, voice seats, invites, owner change).
 *
 * Listeners are told on the main thread. The chat views register themselves when they are built
 * and never unregister, so they are held weakly; the other listeners are removed by their owners.
 */
class ImChatSdk private constructor(private val client: EMClient) : EMMessageListener, EMChatRoomChangeListener {

    /**
     * There is one shared instance, and its IM listeners stay registered for the app's whole life.
     */
    companion object {
        private const val TAG = "ImChatSdk"

        /** The sender's nick name and avatar travel with each chat message under these names. */
        private const val ATTR_NICK_NAME = "nickName"
        /**
         * These are read back on receipt; only when an attribute is absent does the receiver use
         * the cached member profile.
         */
        private const val ATTR_HEAD_IMG_URL = "headImgUrl"

        /** An emoji message's picture URL (custom event MessageType.EMOJI). */
        private const val PARAM_URL = "url"

        /**
         * Built when the class loads, and registers with EMClient at that moment.
         */
        @JvmField
        val instance: ImChatSdk = ImChatSdk(EMClient.getInstance())
    }

    /**
     * Lazy, so the Handler is made only when a callback first has to reach the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The chat views, by the method names they registered with (see getLocalMessageListener). */
    private val portraitListeners: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))
    /**
     * Both sets are weak, so a view that is garbage collected drops out without calling
     * removeListener. They hold Any because one view registers under several listener types.
     * Iterating over them must hold the set's lock.
     */
    private val landscapeListeners: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    /**
     * Copy-on-write, so a listener may remove itself while it is being told.
     */
    private val chatCallbacks = CopyOnWriteArrayList<ChatRoomCallback>()
    private val ownerListeners = CopyOnWriteArrayList<ChatRoomOwnerListener>()
    private val roomMessageListeners = CopyOnWriteArrayList<ChatRoomMessageListener>()

    /**
     * members, mutedUserIds and kickedUserIds are read and written only under the lock on this.
     */
    private val members = LinkedHashMap<String, EMUserInfo>()
    private val mutedUserIds = LinkedHashSet<String>()
    private val kickedUserIds = LinkedHashSet<String>()

    /**
     * Set at login and attached to every chat message sent.
     */
    private var nickName: String? = null
    private var avatarUrl: String? = null

    /** The room joined, or null. */
    @Volatile
    var roomId: String? = null
        private set

    /** The user id of the room's owner. */
    @Volatile
    var hostId: String? = null
        private set

    /**
     * Written from IM callback threads and read on the main thread.
     */
    @Volatile
    private var privateRoom = false

    @Volatile
    private var voiceAllowed = false

    /**
     * Default: passes the portrait view's own messages on to the landscape group's sinks. sinks()
     * filters when called, so views registered later are included.
     */
    private var localListener: LocalMessageListener? = LocalMessageListener { message ->
        sinks(landscapeListeners).forEach { it.appendMessage(message) }
    }

    /**
     * Told of each of the landscape view's own messages; by default it adds them to the portrait
     * view's list. A host may set its own.
     */
    var landLocalMessageListener: LocalMessageListener? = LocalMessageListener { message ->
        sinks(portraitListeners).forEach { it.appendMessage(message) }
    }

    /**
     * Registered once for the app's life; the callbacks below drop events from other rooms by
     * comparing roomId.
     */
    init {
        client.chatManager().addMessageListener(this)
        client.chatroomManager().addChatRoomChangeListener(this)
    }

    /**
     * Told of each of the portrait view's own messages; by default it adds them to the landscape
     * view's list.
     */
    fun getLocalMessageListener(): LocalMessageListener? = localListener

    fun setLocalMessageListener(listener: LocalMessageListener?) {
        localListener = listener
    }

    // ---- sign-in and the room

    /** Sets up the IM client; login does it too. */
    fun init(context: Context) {
        // Built with default EMOptions on each call.
        client.init(context, EMOptions())
    }

    /**
     * Signs userId in (signing out whoever was signed in before) and publishes the nick name and
     * avatar the other members see. callback gets 0 or the IM error code and its message.
     */
    fun login(
        context: Context,
        userId: String,
        nickName: String?,
        avatarUrl: String?,
        callback: ((code: Int, message: String?) -> Unit)? = null
    ) {
        // The client is set up before isLoggedInBefore is checked.
        init(context)
        // Stored before the login so that publishProfile and later messages use them.
        this.nickName = nickName
        this.avatarUrl = avatarUrl
        // If the same user is still signed in, only the profile is published again; there is no
        // second login.
        if (client.isLoggedInBefore) {
            if (client.currentUser == userId) {
                publishProfile(callback)
                return
            }
            // For a different user, logout also leaves the room.
            logout()
        }
        client.login(userId, "", object : EMCallBack {
            override fun onSuccess() {
                publishProfile(callback)
            }

            override fun onError(code: Int, error: String?) {
                Logger.e(TAG, "login $userId: $code $error")
                // When login fails, no profile is published.
                onMain { callback?.invoke(code, error) }
            }
        })
    }

    /**
     * callback gets 0 only once the profile is stored; a profile error is passed to the callback
     * even though the login worked.
     */
    private fun publishProfile(callback: ((Int, String?) -> Unit)?) {
        val info = EMUserInfo()
        info.nickname = nickName
        info.avatarUrl = avatarUrl
        client.userInfoManager().updateOwnInfo(info, object : EMValueCallBack<String> {
            override fun onSuccess(value: String?) {
                onMain { callback?.invoke(0, null) }
            }

            override fun onError(error: Int, errorMsg: String?) {
                onMain { callback?.invoke(error, errorMsg) }
            }
        })
    }

    /** Leaves the room and signs out. */
    fun logout() {
        leaveRoom()
        if (client.isLoggedInBefore) {
            client.logout(true, object : EMCallBack {
                override fun onSuccess() {}

                override fun onError(code: Int, error: String?) {
                    Logger.e(TAG, "logout: $code $error")
                }
            })
        }
    }

    /** The signed-in user's id, or null. */
    fun currentUserId(): String? = client.currentUser

    /**
     * Joins the room's chat (leaving the one joined before). ownerId is the room's owner as the
     * server gave it; privateRoom and voiceAllowed its settings. callback gets 0 or the IM error
     * code and its message, on the main thread, once the members are known (and the
     * ChatRoomCallbacks were told if the current user is muted there).
     */
    fun joinRoom(
        roomId: String,
        ownerId: String?,
        privateRoom: Boolean,
        voiceAllowed: Boolean,
        callback: ((code: Int, message: String?) -> Unit)? = null
    ) {
        // Joining the room already joined does not leave it first.
        if (this.roomId != null && this.roomId != roomId) {
            leaveRoom()
        }
        // These settings are stored at once, whether the join then succeeds or fails.
        this.privateRoom = privateRoom
        this.voiceAllowed = voiceAllowed
        client.chatroomManager().joinChatRoom(roomId, object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) {
                // roomId is set only on success, so messages for the room are skipped until then.
                this@ImChatSdk.roomId = roomId
                // The owner given by the server comes first; the chat room's own owner is the
                // fallback.
                hostId = ownerId ?: value.owner
                // The muted list is replaced by the room's list. Kicks and members start empty,
                // and fetchProfiles fills the members again.
                synchronized(this@ImChatSdk) {
                    mutedUserIds.clear()
                    mutedUserIds.addAll(value.muteList.keys)
                    kickedUserIds.clear()
                    members.clear()
                }
                val me = client.currentUser
                // The callback waits for the profiles whether their fetch succeeds or fails.
                fetchProfiles(value.memberList) {
                    onMain {
                        // Muted at join: only the ChatRoomCallbacks are told, not the
                        // ChatEventListeners.
                        if (me != null && value.muteList.containsKey(me)) {
                            chatCallbacks.forEach { it.bindSpeak(me, true) }
                        }
                        callback?.invoke(0, null)
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                Logger.e(TAG, "join $roomId: $error $errorMsg")
                onMain { callback?.invoke(error, errorMsg) }
            }
        })
    }

    /** Leaves the room's chat; the room's state is cleared. */
    fun leaveRoom() {
        // When not in a room there is nothing to leave and nothing is cleared.
        val room = roomId ?: return
        client.chatroomManager().leaveChatRoom(room)
        // Cleared at once, without waiting for the IM client.
        clearRoom()
    }

    private fun clearRoom() {
        roomId = null
        hostId = null
        synchronized(this) {
            members.clear()
            mutedUserIds.clear()
            kickedUserIds.clear()
        }
    }

    /** The room's owner changed (not told to the others: see changeOwner). */
    fun setHost(ownerId: String?) {
        // Owner listeners are told on the main thread, even when this is called from an IM
        // callback.
        hostId = ownerId
        onMain { ownerListeners.forEach { it.onOwnerChanged(ownerId) } }
    }

    /** Makes ownerId the owner and tells the members (OWNER_CHANGE). */
    fun changeOwner(ownerId: String) {
        // Sent before the local change; ownerId becomes owner here even if the send later fails.
        sendRoomMessage(MessageType.OWNER_CHANGE, mapOf(ChatRoomEventKeys.userIdKey() to ownerId))
        setHost(ownerId)
    }

    fun setPrivateRoom(privateRoom: Boolean) {
        this.privateRoom = privateRoom
    }

    fun setVoiceAllowed(voiceAllowed: Boolean) {
        this.voiceAllowed = voiceAllowed
    }

    fun isPrivateRoom(): Boolean = privateRoom

    /** The room has voice chat (its seats and mic button). */
    fun isVoiceChatAllowed(): Boolean = voiceAllowed

    /** The current user owns the room. */
    val isHost: Boolean
        get() = client.currentUser != null && client.currentUser == hostId

    /** The owner is the room's one admin. */
    fun isAdmin(): Boolean = isHost

    /** The members now in the room, by user id. */
    val memberInfo: Map<String, EMUserInfo>
        get() = synchronized(this) { LinkedHashMap(members) }

    /** The users muted in the room's chat. */
    fun getMutedUserIds(): List<String> = synchronized(this) { ArrayList(mutedUserIds) }

    /** The users the current user removed from the room. */
    fun getKickedUserIds(): List<String> = synchronized(this) { ArrayList(kickedUserIds) }

    // ---- listeners

    fun addMessageListener(listener: ChatMessageListener) {
        // The group matters only to sinks(): the landscape view's own messages go to the portrait
        // group's ChatMessageSinks, and the portrait view's go to the landscape group's.
        portraitListeners.add(listener)
    }

    fun addStateListener(listener: ChatEventListener) {
        portraitListeners.add(listener)
    }

    fun addUpdateListener(listener: ChatMessageListener2) {
        portraitListeners.add(listener)
    }

    fun addRoomListener(listener: ChatRoomEventListener) {
        portraitListeners.add(listener)
    }

    fun registerMessageSink(listener: ChatMessageSink) {
        landscapeListeners.add(listener)
    }

    fun registerEventListener(listener: ChatEventListener) {
        landscapeListeners.add(listener)
    }

    fun registerMessageListener(listener: ChatMessageListener) {
        landscapeListeners.add(listener)
    }

    fun registerRoomEventListener(listener: ChatRoomEventListener) {
        landscapeListeners.add(listener)
    }

    /** Removes a chat listener added with any of the methods above. */
    fun removeListener(listener: Any) {
        // Removed from both groups, whichever one it was added to.
        portraitListeners.remove(listener)
        landscapeListeners.remove(listener)
    }

    /** Also told at once of the members, when in a room. */
    fun addChatListener(callback: ChatRoomCallback) {
        // A callback added twice is held and told only once.
        chatCallbacks.addIfAbsent(callback)
        if (roomId != null) {
            // Copied now, so the callback sees the members as they were when it was added.
            val map: MutableMap<String, EMUserInfo> = memberInfo.toMutableMap()
            onMain { callback.chatRoomMembersChange(map) }
        }
    }

    fun removeChatListener(callback: ChatRoomCallback) {
        chatCallbacks.remove(callback)
    }

    fun addOwnerListener(listener: ChatRoomOwnerListener) {
        ownerListeners.addIfAbsent(listener)
    }

    fun removeOwnerListener(listener: ChatRoomOwnerListener) {
        ownerListeners.remove(listener)
    }

    fun addRoomMessageListener(listener: ChatRoomMessageListener) {
        roomMessageListeners.addIfAbsent(listener)
    }

    fun removeRoomMessageListener(listener: ChatRoomMessageListener) {
        roomMessageListeners.remove(listener)
    }

    /**
     * Each group is copied under its own lock, then filtered by type. A view in both groups
     * appears twice and is told twice.
     */
    private inline fun <reified T> listeners(): List<T> {
        val all = ArrayList<Any>()
        synchronized(portraitListeners) { all.addAll(portraitListeners) }
        synchronized(landscapeListeners) { all.addAll(landscapeListeners) }
        return all.filterIsInstance<T>()
    }

    /**
     * Filtered while holding the group's lock, as iterating over a synchronized set requires.
     */
    private fun sinks(group: MutableSet<Any>): List<ChatMessageSink> =
        synchronized(group) { group.filterIsInstance<ChatMessageSink>() }

    // ---- sending

    /**
     * Sends the current user's chat message to the room: text, a picture (its file path) or an
     * emoji (its picture URL). A refused send is told to the ChatRoomEventListeners (onSendError
     * with the IM error code and the room id).
     */
    fun sendMessage(type: ChatMessageType, text: String) {
        val room = roomId
        // When not in a room, the message is dropped with only a log line; no listener is told.
        if (room == null) {
            Logger.e(TAG, "send $type: not in a room")
            return
        }
        val message = when (type) {
            ChatMessageType.IM_USER_TEXT_MSG -> EMMessage.createTxtSendMessage(text, room)
            // false: the picture is not sent as the original image.
            ChatMessageType.IM_USER_PICTURE_MSG -> EMMessage.createImageSendMessage(text, false, room)
            // Emoji go as the custom EMOJI event; receivers tell them from room messages by the
            // event code.
            ChatMessageType.IM_USER_EMOJI_MSG -> customMessage(MessageType.EMOJI, mapOf(PARAM_URL to text), room)
        }
        // An unknown nick name or avatar is sent as "". Because the attribute is then present, the
        // receiver keeps "" and does not fall back to the member profile.
        message.setAttribute(ATTR_NICK_NAME, nickName ?: "")
        message.setAttribute(ATTR_HEAD_IMG_URL, avatarUrl ?: "")
        send(message, room)
    }

    /**
     * Sends a room message that is not chat to the other members (their ChatRoomMessageListeners
     * get it); every parameter is a String.
     */
    fun sendRoomMessage(type: MessageType, kv: Map<String, String>) {
        val room = roomId
        if (room == null) {
            Logger.e(TAG, "send $type: not in a room")
            return
        }
        // Room messages carry no nick name or avatar attributes.
        send(customMessage(type, kv, room), room)
    }

    /** Invites userId (named userName) to take seat seatNo (1-based) of the voice room. */
    fun inviteOnMic(userId: String, userName: String?, seatNo: Int) {
        // seatNo is sent as its decimal string, like every room parameter.
        sendRoomMessage(
            MessageType.VOICE_INVITE, mapOf(
                ChatRoomEventKeys.userIdKey() to userId,
                ChatRoomEventKeys.usernameKey() to (userName ?: ""),
                ChatRoomEventKeys.seatKey() to seatNo.toString()
            )
        )
    }

    private fun customMessage(type: MessageType, kv: Map<String, String>, room: String): EMMessage {
        val message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
        // The event is type.code, and roomMessage maps it back by the same code, so codes must
        // stay unique.
        val body = EMCustomMessageBody(type.code)
        body.params = kv
        message.addBody(body)
        message.setTo(room)
        return message
    }

    private fun send(message: EMMessage, room: String) {
        // Every message, chat or not, is sent as a chat room message.
        message.setChatType(EMMessage.ChatType.ChatRoom)
        message.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {}

            override fun onError(code: Int, error: String?) {
                Logger.e(TAG, "send to $room: $code $error")
                // A failed send reaches the listeners with the room id as tag.
                onMain { listeners<ChatRoomEventListener>().forEach { it.onSendError(code, room) } }
            }
        })
        client.chatManager().sendMessage(message)
    }

    /**
     * Asks for the translation of a received text into the app's language; the
     * ChatMessageListener2s get it (onTranslated with the message id).
     */
    fun translate(id: String, conversationId: String, content: String) {
        // This message is never sent; it only carries the content to translate.
        val message = EMMessage.createTxtSendMessage(content, conversationId)
        // Example: a device set to French asks for "fr" and reads translations["fr"].
        val language = Locale.getDefault().language
        client.chatManager().translateMessage(message, listOf(language), object : EMValueCallBack<EMMessage> {
            override fun onSuccess(value: EMMessage) {
                // If there is no text body, or no translation for that language, the listeners are
                // not told.
                val translation = (value.body as? EMTextMessageBody)?.translations?.get(language) ?: return
                onMain { listeners<ChatMessageListener2>().forEach { it.onTranslated(id, translation) } }
            }

            override fun onError(error: Int, errorMsg: String?) {
                Logger.e(TAG, "translate $id: $error $errorMsg")
            }
        })
    }

    // ---- moderation (the owner)

    /** Mutes the users in the room's chat. */
    fun blockUsers(roomId: String, userIds: List<String>) {
        val users = ArrayList(userIds)
        // -1: the mute has no set end.
        client.chatroomManager().asyncMuteChatRoomMembers(roomId, users, -1, object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) {
                // The muted list and listeners change only after the server has agreed.
                onMuted(users)
            }

            override fun onError(error: Int, errorMsg: String?) {
                Logger.e(TAG, "mute $users: $error $errorMsg")
                // Moderation errors reuse onSendError, with the room id as tag.
                onMain { listeners<ChatRoomEventListener>().forEach { it.onSendError(error, roomId) } }
            }
        })
    }

    /** Lifts the users' mute. */
    fun unblockUsers(roomId: String, userIds: List<String>) {
        val users = ArrayList(userIds)
        client.chatroomManager().asyncUnMuteChatRoomMembers(roomId, users, object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) {
                onUnmuted(users)
            }

            override fun onError(error: Int, errorMsg: String?) {
                Logger.e(TAG, "unmute $users: $error $errorMsg")
                onMain { listeners<ChatRoomEventListener>().forEach { it.onSendError(error, roomId) } }
            }
        })
    }

    /** Removes the users from the room; the ChatRoomCallbacks are told (kickOut) of each. */
    fun kickUsers(roomId: String, userIds: List<String>) {
        val users = ArrayList(userIds)
        client.chatroomManager().asyncRemoveChatRoomMembers(roomId, users, object : EMValueCallBack<EMChatRoom> {
            override fun onSuccess(value: EMChatRoom) {
                synchronized(this@ImChatSdk) {
                    // members keeps only the users the server still lists after the removal.
                    kickedUserIds.addAll(users)
                    members.keys.retainAll(value.memberList.toSet())
                }
                onMain {
                    // One kickOut per removed user, then a single member update.
                    users.forEach { user -> chatCallbacks.forEach { it.kickOut(user) } }
                    membersChanged()
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                Logger.e(TAG, "kick $users: $error $errorMsg")
                onMain { listeners<ChatRoomEventListener>().forEach { it.onSendError(error, roomId) } }
            }
        })
    }

    private fun onMuted(users: List<String>) {
        onMain {
            // Added before the listeners run, so getMutedUserIds already includes the users.
            synchronized(this) { mutedUserIds.addAll(users) }
            users.forEach { user ->
                listeners<ChatEventListener>().forEach { it.onMuteChanged(true, user) }
                chatCallbacks.forEach { it.bindSpeak(user, true) }
            }
        }
    }

    /** The listeners are told while the users are still in the muted list. */
    private fun onUnmuted(users: List<String>) {
        onMain {
            users.forEach { user ->
                listeners<ChatEventListener>().forEach { it.onMuteChanged(false, user) }
                chatCallbacks.forEach { it.bindSpeak(user, false) }
            }
            synchronized(this) { mutedUserIds.removeAll(users.toSet()) }
        }
    }

    // ---- the IM client's events

    override fun onMessageReceived(messages: List<EMMessage>) {
        for (message in messages) {
            // Messages from other conversations, and any that arrive before a join succeeds, are
            // skipped.
            if (message.conversationId() != roomId) continue
            val from = message.from ?: continue
            // The message's own attribute comes first; the cached profile covers senders who set
            // none.
            val nick = message.getStringAttribute(ATTR_NICK_NAME, null) ?: memberInfo[from]?.nickname
            val head = message.getStringAttribute(ATTR_HEAD_IMG_URL, null) ?: memberInfo[from]?.avatarUrl
            // A picture is reported once, with progress 100 and its remote URL; no other progress
            // is given here.
            when (val body = message.body) {
                is EMTextMessageBody -> received(message, head, ChatMessageType.IM_USER_TEXT_MSG, body.message, from, nick, null, null)
                is EMImageMessageBody -> received(
                    message, head, ChatMessageType.IM_USER_PICTURE_MSG, "", from, nick, 100, body.remoteUrl
                )

                is EMCustomMessageBody -> {
                    val params = body.params
                    // Emoji travel as custom messages; every other event code is treated as a room
                    // message.
                    if (body.event() == MessageType.EMOJI.code) {
                        received(message, head, ChatMessageType.IM_USER_EMOJI_MSG, params[PARAM_URL] ?: "", from, nick, null, null)
                    } else {
                        roomMessage(body.event(), params)
                    }
                }
            }
        }
    }

    private fun received(
        message: EMMessage, head: String?, type: ChatMessageType, text: String,
        from: String, nick: String?, progress: Int?, imageUrl: String?
    ) {
        // Read here, on the IM thread, before the block is posted.
        val id = message.msgId
        val room = message.conversationId()
        onMain {
            listeners<ChatMessageListener>().forEach {
                it.onReceiveMessage(id, room, head, type, text, from, nick, progress, imageUrl)
            }
        }
    }

    private fun roomMessage(code: String, params: Map<String, String>) {
        // Codes this build does not know are logged and dropped.
        val type = MessageType.values().firstOrNull { it.code == code }
        if (type == null) {
            Logger.e(TAG, "room message with unknown code $code")
            return
        }
        // The owner is set before the room listeners hear of the change, so isHost already
        // reflects it.
        if (type == MessageType.OWNER_CHANGE) {
            setHost(params[ChatRoomEventKeys.userIdKey()])
        }
        // A copy typed as the listener expects; the values are still Strings.
        val kv: Map<String, Any> = HashMap(params)
        onMain { roomMessageListeners.forEach { it.onRoomMessage(type, kv) } }
    }

    override fun onMemberJoined(roomId: String, participant: String) {
        if (roomId != this.roomId) return
        // Only the profile fetch adds the member, so a member whose fetch fails is not listed.
        fetchProfiles(listOf(participant)) {}
    }

    override fun onMemberExited(roomId: String, roomName: String?, participant: String) {
        if (roomId != this.roomId) return
        synchronized(this) { members.remove(participant) }
        onMain { membersChanged() }
    }

    override fun onRemovedFromChatRoom(reason: Int, roomId: String, roomName: String?, participant: String) {
        // Any removal reported for this room clears the room's state before kickOut is told.
        if (roomId != this.roomId) return
        clearRoom()
        onMain { chatCallbacks.forEach { it.kickOut(participant) } }
    }

    override fun onMuteListAdded(chatRoomId: String, mutes: List<String>, expireTime: Long) {
        // Mute changes in other rooms are ignored.
        if (chatRoomId == roomId) onMuted(ArrayList(mutes))
    }

    override fun onMuteListRemoved(chatRoomId: String, mutes: List<String>) {
        if (chatRoomId == roomId) onUnmuted(ArrayList(mutes))
    }

    /** Adds the users' profiles to the members, tells the ChatRoomCallbacks, then runs done. */
    private fun fetchProfiles(userIds: List<String>, done: () -> Unit) {
        client.userInfoManager().fetchUserInfoByUserId(
            userIds.toTypedArray(),
            object : EMValueCallBack<Map<String, EMUserInfo>> {
                override fun onSuccess(value: Map<String, EMUserInfo>) {
                    // When a member is fetched again, the new profile replaces the old one.
                    synchronized(this@ImChatSdk) { members.putAll(value) }
                    onMain { membersChanged() }
                    // done runs on the IM callback thread; callers post to the main thread
                    // whatever needs it.
                    done()
                }

                override fun onError(error: Int, errorMsg: String?) {
                    Logger.e(TAG, "profiles of $userIds: $error $errorMsg")
                    done()
                }
            })
    }

    private fun membersChanged() {
        // Each callback gets its own copy, so one callback's changes are never seen by the others.
        chatCallbacks.forEach { it.chatRoomMembersChange(memberInfo.toMutableMap()) }
    }

    private fun onMain(block: () -> Unit) {
        // Already on the main thread: the block runs now, in order with the caller, instead of
        // being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
