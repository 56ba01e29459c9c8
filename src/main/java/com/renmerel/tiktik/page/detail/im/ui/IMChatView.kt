/*
 * Shows a chat room as a message list with a text, emoji and picture input bar, and relays traffic
 * between the user and ImChatSdk. The class registers itself with ImChatSdk as a listener and
 * keeps one `messages` list, which is the same list IMMessageAdapter displays. The list always
 * starts with three fixed entries, or four in a private room. Messages the user sends are first
 * echoed through addLocalMessage and then passed to ImChatSdk.sendMessage; incoming ones go
 * through onReceiveMessage, which queues the adapter update with recycler_view.post. setup must
 * run before anything that uses the activity (header view, emoji keyboard, dialogs), and the three
 * click-listener setters must be called before the matching views are tapped.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.page.detail.chat.ChatEmojiListener
import com.renmerel.tiktik.page.detail.chat.ChatEventListener
import com.renmerel.tiktik.page.detail.chat.ChatMessageListener
import com.renmerel.tiktik.page.detail.chat.ChatMessageListener2
import com.renmerel.tiktik.page.detail.chat.ChatMessageSink
import com.renmerel.tiktik.page.detail.chat.ChatMessageType
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.ChatRoomCallback
import com.renmerel.tiktik.page.detail.chat.ChatRoomEventListener
import com.renmerel.tiktik.page.detail.chat.EmojiKeyboard
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import com.renmerel.tiktik.page.detail.chat.panel.InputPanelState
import com.renmerel.tiktik.page.detail.im.adapter.IMMessageAdapter
import com.renmerel.tiktik.page.theater.CurrentRoom
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.renmerel.tiktik.util.permission.PermissionHelper
import com.renmerel.tiktik.widget.AlertManager
import com.renmerel.tiktik.widget.sheet.AudioChatRoomInfoDialog
import com.isicristob.solana.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.android.synthetic.main.layout_im_chat_view.view.*
import java.util.ArrayList

/**
 * Implements the chat SDK listener interfaces so that ImChatSdk callbacks (messages, mute changes,
 * send errors, translations, emoji taps, appended messages) arrive directly on this view.
 */
class IMChatView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs),
    ChatMessageListener,
    ChatEventListener,
    ChatMessageListener2,
    ChatEmojiListener,
    ChatRoomEventListener, ChatMessageSink {
    private var contentView: View
    private var headerView: View? = null
    private var activity: FragmentActivity? = null
    private var messageAdapter: IMMessageAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var softKey: ChatRoomCallback? = null
    private var emojiKeyboard: EmojiKeyboard? = null
    /**
     * The three lateinit click listeners throw UninitializedPropertyAccessException if the
     * matching mic, share or private-room item is tapped before its setter has been called.
     */
    private lateinit var micClickListener: () -> Unit
    private lateinit var shareClickListener: () -> Unit
    private lateinit var changePublicRoomClickListener: () -> Unit
    /**
     * Read from containerLayout each time a picture is tapped, and 0 when no container has been
     * set; it is passed to BigPictureDialog as its height.
     */
    private var dialogHeight = 0
    private var containerLayout: ConstraintLayout? = null
    /**
     * True while either the soft keyboard or the emoji panel is showing; toggleKeyboard closes
     * both only when this is set.
     */
    private var keyboardVisible = false
    /**
     * The height of the recycler after its first layout, used by scrollToBottom when the live
     * height reads 0.
     */
    private var recyclerHeight = 0
    /**
     * 1000 * 60 * 3 = 180,000 ms, so a message arriving three minutes or more after the previous
     * entry gets showTime = true.
     */
    private val minIntervalMillis = 1000 * 60 * 3
    /**
     * markLastMessageRead acts only while the list holds fewer than 3 + 3 = 6 entries.
     */
    private val chatLimit = 3
    /**
     * The adapter receives this exact list through setNewInstance, so every add here changes the
     * adapter's data and must be followed by a notify call.
     */
    private val messages = arrayListOf<ChatMessage>()
    /**
     * A string used as the monitor that serializes addLocalMessage and onReceiveMessage, because
     * both read the last entry and then append.
     */
    private val lock = "LOCK"

    /**
     * When the voice room is closed, a public room gets a "room closed" toast and the tap stops
     * there; a private room still reaches micClickListener even when closed.
     */
    private fun onMicClick() {
        val flag = AgoraManager.getInstance().isVoiceRoomClosed()
        if (flag) {
            if (!ImChatSdk.instance.isPrivateRoom()) {
                ToastUtil.show(ViewUtils.getString(R.string.room_closed))
                return
            }
        }
        micClickListener.invoke()
    }

    /**
     * Runs on the posted UI task from onReceiveMessage. When insert is false, as for a picture
     * progress update, it refreshes the rows without the read-status marking and the insert
     * notice, then scrolls.
     */
    private fun notifyInsertedAndScroll(
        insert: Boolean
    ) {
        if (insert) {
            markLastMessageRead()
            messageAdapter?.notifyItemInserted(messages.size - 1)
        }
        messageAdapter?.notifyDataSetChanged()
        scrollToBottom()
    }

    /**
     * The delayed task uses the offset computed in scrollToBottom when it was scheduled.
     */
    private fun scrollRecyclerBy(
        height: Int
    ) {
        recycler_view?.scrollBy(0, height)
    }

    /**
     * The adapter must exist before it is attached to the recycler, and it must exist before
     * addInitialMessages, which hands it the list; updateMicState can run here because the
     * inflated views already exist.
     */
    init {
        InputPanelState.setMode(0)
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.layout_im_chat_view, this)
        ImChatSdk.instance.addMessageListener(this)
        ImChatSdk.instance.addStateListener(this)
        ImChatSdk.instance.addUpdateListener(this)
        // Row tap: a picture opens BigPictureDialog, using content (the local path) for the user's
        // own picture and imageUrl for another user's. Nothing opens before setup supplies the
        // activity. The private-room and share prompts call their listeners.
        messageAdapter = IMMessageAdapter({
            val item = it?.tag
            if (item != null && item is ChatMessage) {
                if (item.role == ChatRoleIds.selfPicture) {
                    dialogHeight = containerLayout?.height ?: 0
                    activity?.let {
                        BigPictureDialog(it, R.style.dialog_big_picture, dialogHeight, item.content)
                            .show()
                    }
                } else if (item.role == ChatRoleIds.otherPicture) {
                    dialogHeight = containerLayout?.height ?: 0
                    activity?.let {
                        BigPictureDialog(it, R.style.dialog_big_picture, dialogHeight, item.imageUrl)
                            .show()
                    }
                } else if (item.role == ChatRoleIds.privateRoom) {
                    changePublicRoomClickListener.invoke()
                } else if (item.role == ChatRoleIds.shareRoom) {
                    shareClickListener.invoke()
                }
            }
        }, {
            // Avatar tap: opens the user info sheet for the message's author.
            val tag = it?.tag
            if (tag != null && tag is ChatMessage) {
                val dialog = AudioChatRoomInfoDialog(
                    tag.headImgUrl,
                    tag.nickName,
                    tag.userId
                )
                activity?.supportFragmentManager?.let { it1 -> dialog.show(it1, "SC") }
            }
        }, {
            // Taps in the list close the keyboard or panel if it is open.
            toggleKeyboard()
        }, {
            // Translate toggle: state 2 goes back to 0. Any other state is set to 2 and a
            // translation is requested, and onTranslated later sets it to 1. A null content throws
            // here.
            val tag = it?.tag
            if (tag != null && tag is ChatMessage) {
                if (tag.translateState == 2) {
                    tag.translateState = 0
                } else {
                    tag.translateState = 2
                    ImChatSdk.instance.translate(tag.id, tag.conversationId, tag.content!!)
                }
                messageAdapter?.notifyDataSetChanged()
            }
        }, this)

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // stackFromEnd keeps a short list anchored to the bottom of the recycler, as chat rows are
        // expected to be.
        layoutManager?.stackFromEnd = true
        recycler_view?.layoutManager = layoutManager
        recycler_view?.setHasFixedSize(true)
        recycler_view?.adapter = messageAdapter
        initEvents()
        updateMicState()
        addInitialMessages()
        // The height is still 0 during init, so it is read after the first layout pass.
        recycler_view.post {
            recyclerHeight = recycler_view.height
        }
    }


    /**
     * Marks the share-room prompt with status "1" while fewer than six entries exist, at list
     * index 3 in a private room and index 2 in a public one. The adapter position is one higher
     * because the header view sits at position 0. For example, in a public room with entries
     * header, system and share, index 2 maps to position 3.
     */
    private fun markLastMessageRead() {
        if (messages.size < 3 + chatLimit) {
            if (ImChatSdk.instance.isPrivateRoom()) {
                messages[3].status = "1"
                messageAdapter?.notifyItemChanged(4)
            } else {
                messages[2].status = "1"
                messageAdapter?.notifyItemChanged(3)
            }
        }
    }


    /**
     * Dereferences activity with !!, so it must run after setup has set the activity. The builder
     * links the input field, the emoji toggle text, the recycler as content and im_emoji as the
     * panel.
     */
    private fun initEmojiKeyboard() {
        emojiKeyboard = EmojiKeyboard.Builder(activity!!, activity?.window!!)
            .setEditText(et_msg)
            .setEmojiViews(tv_emoji)
            .setContentView(recycler_view)
            .setPanelView(im_emoji)
            .build()
        emojiKeyboard?.setListener(object : EmojiKeyboard.Listener {
            // Each keyboard or panel change also updates keyboardVisible and forwards show or hide
            // to the ChatRoomCallback given in setup.
            override fun onKeyboardClosed() {
                Logger.debug("TAG======", "软键盘隐藏")
                keyboardVisible = false
                if (softKey != null) {
                    softKey?.hide()
                }
            }

            // Mode 0 is set when the soft keyboard appears, and the list scrolls so the newest
            // message stays visible above it.
            override fun onKeyboardShown() {
                InputPanelState.setMode(0)
                keyboardVisible = true
                Logger.debug("TAG======", "软键盘显示")
                if (softKey != null) {
                    softKey?.show()
                }
                scrollToBottom()
            }

            override fun onPanelShown() {
                keyboardVisible = true
            }

            override fun onPanelHidden() {
                // Closing the panel resets the input mode to 0 and sets the toggle glyph back.
                InputPanelState.setMode(0)
                tv_emoji.setText("\uE6D7")
                keyboardVisible = false
                Logger.debug("TAG======", "表情包隐藏")
                if (softKey != null) {
                    softKey?.hide()
                }
            }

            override fun onPanelItemSelected(i: Int) {
                // Opening the panel switches the glyph, sets input mode 1, scrolls to the bottom
                // and records an analytics click.
                tv_emoji.setText("\uE6D5")
                keyboardVisible = true
                InputPanelState.setMode(1)
                if (softKey != null) {
                    softKey?.show()
                }
                scrollToBottom()
                Logger.e("TAG======", "表情包显示")
                ModularLogContext(
                    "表情包",
                    PageType.together,
                    "详情页",
                    CurrentRoom.roomId(), null, null
                ).trackClick()
            }

            override fun onCloseStart() {

            }
        })
    }


    /**
     * Wires every input control. This runs once, from init, before setup, so handlers that need
     * the activity get it only when they are tapped.
     */
    private fun initEvents() {
        ImChatSdk.instance.addRoomListener(this)
        recycler_view.addOnScrollListener(IMChatViewInitEventClosure())
        // Both mic views, the static icon and the animation, behave the same way: they close the
        // emoji panel and then run the mic check.
        iv_mick.setOnClickListener {
            emojiKeyboard?.dismissPanel()
            onMicClick()
        }
        anima_mick.setOnClickListener {
            emojiKeyboard?.dismissPanel()
            onMicClick()

        }
        tv_picture.setOnClickListener {
            ModularLogContext(
                "图片",
                PageType.together,
                "详情页",
                CurrentRoom.roomId(), null, null
            ).trackClick()
            // A user whose id string is in the muted list gets no response from the picture
            // button.
            val mutedSelf = ImChatSdk.instance.getMutedUserIds().find {
                it == UserSession.getUserInfo()?.getUserId().toString()
            }
            if (mutedSelf != null) {
                return@setOnClickListener
            }
            // Without storage permission the gallery is not opened, and a toast is shown instead.
            if (PermissionHelper.hasStoragePermission(activity)) {
                PictureSelector.create(activity).openGallery(SelectMimeType.ofImage()).setImageEngine(IMPictureEngine)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // Only the first selected item is used, and a null result becomes an empty
                        // path. The local echo is added before the send so the picture appears at
                        // once.
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            Logger.debug(
                                "获取相册图片地址",
                                result?.get(0)?.realPath.toString()
                            )
                            val text: String = if (result == null) "" else result[0]?.realPath ?: ""
                            addLocalMessage(
                                ChatMessageType.IM_USER_PICTURE_MSG,
                                text,
                                ""
                            )
                            ImChatSdk.instance.sendMessage(
                                ChatMessageType.IM_USER_PICTURE_MSG,
                                if (result == null) "" else result[0]?.realPath ?: ""
                            )
                        }

                        override fun onCancel() {}
                    })
            } else {
                ToastUtil.show(
                    activity?.getString(R.string.im_permission_granted) ?: ""
                )
            }

        }
        et_msg?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Empty input shows the emoji and picture row; any text swaps it for the send button.
            // INVISIBLE keeps both in the layout, so the bar does not shift.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    ll_emoji_picture.visibility = View.VISIBLE
                    tv_send.visibility = View.INVISIBLE
                } else {
                    ll_emoji_picture.visibility = View.INVISIBLE
                    tv_send.visibility = View.VISIBLE
                }
            }
        })

        // Text is trimmed, and blank input does nothing. Over 500 characters gives a "too long"
        // toast.
        tv_send?.setOnClickListener {
            val msgText = et_msg.text.toString().trim()
            if (!TextUtils.isEmpty(msgText)) {
                if (msgText.length > 500) {
                    ToastUtil.show(ViewUtils.getString(R.string.im_chat_content_too_long))
                    return@setOnClickListener
                }
                // This ChatMessage is only a probe for the duplicate check and is never added to
                // the list; addLocalMessage builds the real entry.
                val bean = ChatMessage(
                    id = "id",
                    conversationId = "",
                    role = ChatRoleIds.selfText,
                    userId = UserSession.getUserInfo()?.getUserId().toString(),
                    nickName = UserSession.getUserInfo()?.getNickName(),
                    headImgUrl = UserSession.getUserInfo()?.getHeadImgUrl(),
                    content = msgText,
                    time = 0L,
                    showTime = false
                )
                if (!isDuplicateMessage(bean)) {
                    addLocalMessage(
                        ChatMessageType.IM_USER_TEXT_MSG,
                        msgText,
                        ""
                    )
                    ImChatSdk.instance.sendMessage(
                        ChatMessageType.IM_USER_TEXT_MSG,
                        msgText
                    )
                    // The input is cleared only after a successful send, so a rejected duplicate
                    // stays in the field.
                    et_msg.setText(null)
                } else {
                    ToastUtil.show(ViewUtils.getString(R.string.im_speak_too_fast))
                }
            }
        }

    }

    /**
     * The header view goes to adapter position 0, which is why list indices are shifted by one in
     * the item-change calls. headerView!! throws if the activity is not set yet.
     */
    private fun initHeaderView() {
        headerView = activity?.layoutInflater?.inflate(
            R.layout.view_im_reycleview_head_layout,
            null
        )
        messageAdapter?.addHeaderView(headerView!!)
        messageAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds the fixed leading entries: room header, system notice, private-room prompt (private
     * rooms only) and share prompt, giving 3 or 4 entries. markLastMessageRead and setPublicRoom
     * index into this layout, and these entries mean the list is never empty when later code reads
     * its last element.
     */
    private fun addInitialMessages() {
        messages.add(
            ChatMessage(
                id = "0",
                conversationId = "0",
                role = ChatRoleIds.roomHeader,
                userId = "",
                nickName = "",
                headImgUrl = "",
                content = "",
                time = System.currentTimeMillis()
            )
        )

        messages.add(
            ChatMessage(
                id = "0",
                conversationId = "0",
                role = ChatRoleIds.systemMessage,
                userId = "",
                nickName = "",
                headImgUrl = "",
                content = context.getString(R.string.im_system_msg),
                time = System.currentTimeMillis()
            )
        )
        if (ImChatSdk.instance.isPrivateRoom()) {
            messages.add(
                ChatMessage(
                    id = "0",
                    conversationId = "0",
                    role = ChatRoleIds.privateRoom,
                    userId = "",
                    nickName = "",
                    headImgUrl = "",
                    content = context.getString(R.string.im_private_room_msg),
                    time = System.currentTimeMillis()
                )
            )
        }
        messages.add(
            ChatMessage(
                id = "0",
                conversationId = "0",
                role = ChatRoleIds.shareRoom,
                userId = "",
                nickName = "",
                headImgUrl = "",
                content = context.getString(R.string.im_share_room_msg),
                time = System.currentTimeMillis()
            )
        )
        messageAdapter?.setNewInstance(messages)
        messageAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns true only when both of the last two entries have the same userId and content as the
     * new message. For example, sending "hi" after two own "hi" messages is rejected, but after
     * "hi" and then "ok" it is allowed. With three or fewer entries the result is false.
     */
    private fun isDuplicateMessage(bean: ChatMessage): Boolean {
        if (messages.size <= 3) return false
        return bean.userId == messages[messages.size - 1].userId && bean.content == messages[messages.size - 1].content &&
                bean.userId == messages[messages.size - 2].userId && bean.content == messages[messages.size - 2].content
    }

    /**
     * The activity is stored before initHeaderView and initEmojiKeyboard because both dereference
     * it.
     */
    fun setup(activity: FragmentActivity, softKey: ChatRoomCallback) {
        this.activity = activity
        initHeaderView()
        this.softKey = softKey
        initEmojiKeyboard()
    }

    fun dismissKeyboard() {
        emojiKeyboard?.dismissPanel()
    }

    private fun notifyMessageAdded() {
        markLastMessageRead()
        messageAdapter?.notifyItemInserted(messages.size - 1)
        messageAdapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls by twice the recycler height, which LinearLayoutManager limits to the end of the
     * content. For example, a height of 800 scrolls by 1600 after 50 ms. A height of 0 falls back
     * to the single height captured at init.
     */
    fun scrollToBottom() {
        try {
            var height = recycler_view.height * 2
            if (height == 0) {
                height = recyclerHeight
            }
            recycler_view?.postDelayed({
                scrollRecyclerBy(height)
            }, 50)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addLocalMessage(type: ChatMessageType, text: String, id: String) {

        synchronized(lock) {
            val currentTimeMillis = System.currentTimeMillis()
            // 距上一条消息是否已超过间隔时间
            val showTime = currentTimeMillis - (messages[messages.size - 1].time ?: 0L) >= minIntervalMillis
            // 最终要添加的消息对象
            var message: ChatMessage? = null
            when (type) {
                ChatMessageType.IM_USER_TEXT_MSG -> {
                    message = ChatMessage(
                        id = id,
                        conversationId = "",
                        role = ChatRoleIds.selfText,
                        userId = UserSession.getUserInfo()?.getUserId().toString(),
                        nickName = UserSession.getUserInfo()?.getNickName(),
                        headImgUrl = UserSession.getUserInfo()?.getHeadImgUrl(),
                        content = text,
                        time = currentTimeMillis,
                        showTime = showTime
                    )
                    messages.add(message)
                }

                ChatMessageType.IM_USER_PICTURE_MSG -> {
                    message = ChatMessage(
                        id = id,
                        conversationId = "",
                        role = ChatRoleIds.selfPicture,
                        userId = UserSession.getUserInfo()?.getUserId().toString(),
                        nickName = UserSession.getUserInfo()?.getNickName(),
                        headImgUrl = UserSession.getUserInfo()?.getHeadImgUrl(),
                        content = text,
                        time = currentTimeMillis,
                        showTime = showTime
                    )
                    messages.add(message)
                }

                ChatMessageType.IM_USER_EMOJI_MSG -> {
                    message = ChatMessage(
                        id = id,
                        conversationId = "",
                        role = ChatRoleIds.selfEmoji,
                        userId = UserSession.getUserInfo()?.getUserId().toString(),
                        nickName = UserSession.getUserInfo()?.getNickName(),
                        headImgUrl = UserSession.getUserInfo()?.getHeadImgUrl(),
                        content = text,
                        time = currentTimeMillis,
                        showTime = showTime
                    )
                    messages.add(message)
                }

                else -> {}
            }

            // 更新UI
            markLastMessageRead()
            messageAdapter?.notifyItemInserted(messages.size - 1)
            messageAdapter?.notifyDataSetChanged()
            // message is null for any other message type, and the force-unwrap then throws.
            ImChatSdk.instance.getLocalMessageListener()?.onLocalMessage(message!!)
            scrollToBottom()

        }
    }

    /**
     * The entry is always added, but the adapter is notified only while the recycler is visible;
     * otherwise the row shows up on the next notify.
     */
    override fun appendMessage(bean: ChatMessage) {

        messages.add(bean)
        if (recycler_view?.visibility == VISIBLE) {
            markLastMessageRead()
            messageAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onReceiveMessage(
        id: String,
        conversationId: String,
        headImgUrl: String?,
        type: ChatMessageType,
        text: String,
        userName: String,
        nickName: String?,
        progress: Int?,
        imageUrl: String?
    ): Unit {

        synchronized(lock) {
            var insert = false
            // 距上一条消息是否已超过间隔时间
            val currentTimeMillis = System.currentTimeMillis()
            // Computed for every call, including picture updates, where it goes unused.
            val showTime = currentTimeMillis - (messages[messages.size - 1].time ?: 0L) >= minIntervalMillis
            when (type) {
                ChatMessageType.IM_USER_TEXT_MSG -> {
                    messages.add(
                        ChatMessage(
                            id = id,
                            conversationId = conversationId,
                            role = ChatRoleIds.otherText,
                            userId = userName,// userid显示的是userName
                            nickName = nickName,
                            headImgUrl = headImgUrl,
                            content = text,
                            time = currentTimeMillis,
                            showTime = showTime
                        )
                    )
                    insert = true
                }

                ChatMessageType.IM_USER_PICTURE_MSG -> {
                    val existing = messages.find { id == it.id }
                    if (existing != null) {
                        existing.progress = progress
                        existing.imageUrl = imageUrl
                        insert = false
                    } else {
                        messages.add(
                            ChatMessage(
                                id = id,
                                conversationId = conversationId,
                                role = ChatRoleIds.otherPicture,
                                userId = userName,
                                nickName = nickName,
                                headImgUrl = headImgUrl,
                                content = text,
                                time = currentTimeMillis,
                                showTime = showTime,
                                progress = progress,
                                imageUrl = imageUrl
                            )
                        )
                        insert = true
                    }

                }

                ChatMessageType.IM_USER_EMOJI_MSG -> {
                    messages.add(
                        ChatMessage(
                            id = id,
                            conversationId = conversationId,
                            role = ChatRoleIds.otherEmoji,
                            userId = userName,
                            nickName = nickName,
                            headImgUrl = headImgUrl,
                            content = text,
                            time = currentTimeMillis,
                            showTime = showTime
                        )
                    )
                    insert = true
                }

                else -> {}
            }

            recycler_view.post {
                notifyInsertedAndScroll(insert)
            }

        }
    }

    /**
     * A notice is added only when the change is the current user's and they are in the muted list
     * (ImChatSdk tells of an unmute before it lifts it). The banned flag selects the banned or
     * unbanned text.
     */
    override fun onMuteChanged(banned: Boolean, userId: String) {
        val mutedSelf = ImChatSdk.instance.getMutedUserIds().find {
            it == UserSession.getUserInfo()?.getUserId().toString()
        }
        if (mutedSelf == userId) {
            if (banned) {
                messages.add(
                    ChatMessage(
                        id = "0",
                        conversationId = "0",
                        role = ChatRoleIds.notice,
                        userId = "",
                        nickName = "",
                        headImgUrl = "",
                        content = ViewUtils.getString(R.string.im_chat_list_banned_speak),
                        time = System.currentTimeMillis()
                    )
                )
            } else {

                messages.add(
                    ChatMessage(
                        id = "0",
                        conversationId = "0",
                        role = ChatRoleIds.notice,
                        userId = "",
                        nickName = "",
                        headImgUrl = "",
                        content = ViewUtils.getString(R.string.im_chat_list_unbanned_speak),
                        time = System.currentTimeMillis()
                    )
                )
            }
            // The notify is posted so that it runs on the main thread after the add.
            recycler_view.post {
                notifyMessageAdded()
            }
        }
    }

    /**
     * Code 215 shows a "banned" toast, code 219 shows an alert dialog keyed by tag, and any other
     * code is ignored. The dialog path needs the activity, which it unwraps with !!.
     */
    override fun onSendError(code: Int, tag: String?) {
        if (code == 215) {
            ToastUtil.show(ViewUtils.getString(R.string.im_chat_list_banned_speak))
        } else if (code == 219) {
            val alertManager = AlertManager(
                ViewUtils.getString(R.string.im_curren_room_by_system_bind_speak_title),
                ViewUtils.getString(R.string.im_curren_room_by_system_bind_speak_content),
                ViewUtils.getString(R.string.close), null,
                {}, null
            )
            alertManager.show(activity?.supportFragmentManager!!, tag)
        }

    }

    /**
     * Stores the translation and sets translateState 1, then refreshes every adapter row with that
     * id at position + 1 to skip the header. If getItemPosition returns null, position 0 is used,
     * so row 1 is refreshed.
     */
    override fun onTranslated(id: String, content: String) {
        val result = messages.find {
            id == it.id
        }
        result?.translation = content
        result?.translateState = 1
        messageAdapter?.data?.forEach {
            if (it.id == id) {
                val i = messageAdapter?.getItemPosition(it) ?: 0
                messageAdapter?.notifyItemChanged(i + 1)
            }
        }
    }

    /**
     * Called through the emoji panel wired in setEmojiData. As with pictures, the local echo comes
     * before the network send.
     */
    override fun onEmojiClick(url: String) {
        addLocalMessage(
            ChatMessageType.IM_USER_EMOJI_MSG,
            url,
            ""
        )
        ImChatSdk.instance.sendMessage(
            ChatMessageType.IM_USER_EMOJI_MSG,
            url
        )
    }

    fun setShareClickListener(listener: () -> Unit) {
        this.shareClickListener = listener
    }

    /**
     * Acts only in a private room. List index 2 there is the private-room prompt (after header and
     * system notice), and setting isPublic on it lets the adapter render it differently.
     */
    fun setPublicRoom(isPublic: Boolean) {
        if (ImChatSdk.instance.isPrivateRoom() && isPublic) {
            messages[2].isPublic = true
            messageAdapter?.notifyDataSetChanged()
        }
    }

    fun updateMicState() {
        // A closed voice room shows the static icon unselected. Otherwise the icon is selected, and the
        // animation loops while any speaker is active.
        if (AgoraManager.getInstance().isVoiceRoomClosed()) {
            anima_mick?.visibility = INVISIBLE
            iv_mick?.visibility = VISIBLE
            iv_mick?.isSelected = false
        } else {
            iv_mick?.isSelected = true
            // A null speaker list counts as zero speakers.
            if ((AgoraManager.getInstance().getSpeakers().value?.size ?: 0) > 0) {
                anima_mick?.setAnimation(R.raw.im_chat_room_link_mic)
                anima_mick?.loop(true)
                anima_mick?.playAnimation()
                anima_mick?.visibility = VISIBLE
                iv_mick?.visibility = INVISIBLE
            } else {
                anima_mick?.cancelAnimation()
                anima_mick?.visibility = INVISIBLE
                iv_mick?.visibility = VISIBLE
            }
        }
    }

    fun setMicVisible(visible: Boolean) {
        if (visible) {
            fl_mic?.visibility = VISIBLE
        } else {
            // GONE, unlike INVISIBLE, frees the mic area's space in the layout.
            fl_mic?.visibility = GONE
        }
    }

    fun setContainerLayout(layout: ConstraintLayout?) {
        this.containerLayout = layout
    }

    /**
     * Only closes: when neither the keyboard nor the panel is visible, the call does nothing.
     */
    fun toggleKeyboard() {
        if (keyboardVisible) {
            emojiKeyboard?.closeEmojiKeyboard()
            emojiKeyboard?.dismissPanel()
        }
    }

    fun setMicClickListener(listener: () -> Unit) {
        this.micClickListener = listener
    }

    fun setChangePublicRoomClickListener(listener: () -> Unit) {
        this.changePublicRoomClickListener = listener
    }

    /**
     * A null or empty list leaves the panel unchanged. This view is passed as the listener, so
     * emoji taps arrive at onEmojiClick.
     */
    fun setEmojiData(emojiList: List<EmojiItem>?) {
        if (!emojiList.isNullOrEmpty()) {
            im_emoji?.setEmojiList(emojiList, this, false)
        }
    }

    /**
     * Adds a notice row without taking the lock, without a time-divider check and without
     * scrolling, unlike addLocalMessage.
     */
    fun addSystemMessage(text: String) {
        messages.add(
            ChatMessage(
                id = "0",
                conversationId = "0",
                role = ChatRoleIds.notice,
                userId = "",
                nickName = "",
                headImgUrl = "",
                content = text,
                time = System.currentTimeMillis()
            )
        )
        markLastMessageRead()
        messageAdapter?.notifyDataSetChanged()
    }

}
