package com.renmerel.tiktik.page.theater.options

import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The room's IM events for the screens of the room: owner changes, and the room messages (a
 * MessageType with its key-value pairs, all values strings), as ImChatSdk receives them, on the
 * main thread. send goes out through ImChatSdk to the other members.
 */
object TheaterEventBus {

    interface OwnerChangeListener {
        fun onOwnerChanged(ownerId: String?)
    }

    interface VoiceRoomMemberListener {
        /**
         * The empty default lets a listener skip the call.
         */
        fun onReceive(type: MessageType, kv: Map<String, Any>?) {}
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being called without
     * disturbing the dispatch in progress.
     */
    private val ownerListeners = CopyOnWriteArrayList<OwnerChangeListener>()

    private val memberListeners = CopyOnWriteArrayList<VoiceRoomMemberListener>()

    /**
     * Runs once, on the first use of the object. These two SDK listeners are never removed and
     * only fan out to the lists below.
     */
    init {
        ImChatSdk.instance.addRoomMessageListener { type, kv ->
            memberListeners.forEach { it.onReceive(type, kv) }
        }
        ImChatSdk.instance.addOwnerListener { ownerId ->
            ownerListeners.forEach { it.onOwnerChanged(ownerId) }
        }
    }

    fun addOwnerListener(listener: OwnerChangeListener) {
        // The same listener added twice is still called once per event.
        ownerListeners.addIfAbsent(listener)
    }

    fun removeOwnerListener(listener: OwnerChangeListener) {
        ownerListeners.remove(listener)
    }

    fun addMemberListener(listener: VoiceRoomMemberListener) {
        memberListeners.addIfAbsent(listener)
    }

    fun removeMemberListener(listener: VoiceRoomMemberListener) {
        memberListeners.remove(listener)
    }

    /** Sends a room message to the other members of the room this user is in. */
    fun send(type: MessageType, kv: Map<String, String>) {
        ImChatSdk.instance.sendRoomMessage(type, kv)
    }
}
