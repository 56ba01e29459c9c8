/*
 * Runs a landscape chat-room panel made of a RecyclerView of chat messages, a text box with send
 * and emoji controls, and a mic button. Local input goes through sendLocalMessage, which appends
 * to the shared messages list and reports the message to ImChatSdk's land listener, while the SDK
 * calls back into onReceiveMessage, appendMessage, onMuteChanged and onTranslated to add or update
 * entries in that same list. ensureInitialMessages must run before any message is sent or
 * received, because both locked append paths read the list's current last entry. The host calls
 * attach to supply the activity, and it calls the set...Listener methods before the mic, share or
 * private-room entries can be tapped, because those listeners are lateinit.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.renmerel.tiktik.page.detail.chat.ChatEmojiListener
import com.renmerel.tiktik.page.detail.chat.ChatEventListener
import com.renmerel.tiktik.page.detail.chat.ChatMessageListener
import com.renmerel.tiktik.page.detail.chat.ChatMessageListener2
import com.renmerel.tiktik.page.detail.chat.ChatMessageSink
import com.renmerel.tiktik.page.detail.chat.ChatMessageType
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.ChatRoomCallback
import com.renmerel.tiktik.page.detail.chat.ChatRoomEventListener
import com.renmerel.tiktik.page.detail.chat.EmojiKeyboardHelper
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.page.detail.chat.model.ChatMessage
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import com.renmerel.tiktik.page.detail.chat.config.DeviceConfig
import com.renmerel.tiktik.page.detail.im.adapter.IMMessageAdapter
import com.renmerel.tiktik.storage.MmkvStore
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.widget.AlertManager
import com.renmerel.tiktik.widget.sheet.AudioChatRoomInfoDialog
import com.isicristob.solana.R
import kotlinx.android.synthetic.main.layout_im_chat_land_view.view.*
import java.util.ArrayList

/**
 * The view registers itself with ImChatSdk as message sink, event listener, message listener and
 * room event listener while it is being constructed. It also passes itself to the adapter and, as
 * the emoji click target, to emojiView.
 */
class IMChatLandView : LinearLayout, ChatMessageSink, ChatMessageListener, ChatEventListener, ChatMessageListener2,
    ChatEmojiListener, ChatRoomEventListener {

    /**
     * 180 * 1000 = 180000 ms, which is three minutes. A new message whose predecessor is at least
     * this old gets its showTime argument set to true.
     */
    private val speakIntervalMs: Int = 180 * 1000
    /**
     * isRepeated checks for duplicates only once the list holds more than this many entries. With
     * 3 or fewer entries, no message counts as repeated.
     */
    private val minHistorySize: Int = 3

    /**
     * This is the only constructor, the XML inflation one. It inflates the layout and wires every
     * listener at once, so the synthetic view references used later are bound from the start.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupViews()
    }

    private lateinit var rootView: View
    /**
     * This stays null until attach. Until then, the picture and avatar dialogs quietly show
     * nothing, and setupKeyboardHelper and the 219 branch of onSendError hit a !! on it.
     */
    private var activity: FragmentActivity? = null
    private var adapter: IMMessageAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private var chatRoomCallback: ChatRoomCallback? = null

    /**
     * setupKeyboardHelper passes these to the keyboard builder as the panel view and the content
     * view, so assign them before attach.
     */
    var emojiView: IMEmojiView? = null
    var videoTop: LinearLayout?=null

    private var keyboardHelper: EmojiKeyboardHelper? = null
    /**
     * ensureInitialMessages hands this list to the adapter. Each change made here is followed by
     * an adapter notify call so that it shows on screen.
     */
    private val messages = ArrayList<ChatMessage>()
    /**
     * Only sendLocalMessage and onReceiveMessage take this lock. appendMessage, onMuteChanged,
     * addSystemMessage and ensureInitialMessages append without it.
     */
    private val lock = "LOCK"

    /**
     * Calling any of these three before its setter runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var micClickListener: () -> Unit
    private lateinit var shareClickListener: () -> Unit
    private lateinit var changePublicRoomClickListener: () -> Unit

    /**
     * 发言过快
     */
    private fun isRepeated(message: ChatMessage): Boolean {
        // This returns true only when the new message matches both of the last two entries in user
        // id and content, so a third identical message in a row is rejected. For example, after
        // the same user has sent "hi" twice, a third "hi" returns true. The size > 3 guard also
        // keeps index size - 2 in range.
        if (messages.size > minHistorySize && message.userId == messages[messages.size - 1].userId &&
            message.content == messages[messages.size - 1].content &&
            message.userId == messages[messages.size - 2].userId && message.content == messages[messages.size - 2].content
        ) {
            return true
        }

        return false
    }
    private fun onMicClick() {
        // The mic action is blocked while the voice room is closed, unless the room is private. In
        // that case it shows a toast and stops.
        if (AgoraManager.getInstance().isVoiceRoomClosed() &&
            !ImChatSdk.instance.isPrivateRoom()) {
            ToastUtil.show(ViewUtils.getString(R.string.room_closed))
            return
        }
        //隐藏软键盘
        keyboardHelper?.hideSoftKeyboard()
        //点击连麦按钮延时100ms
        Handler().postDelayed({
            // Handler() binds to the looper of the calling thread, which is the UI thread for
            // these click callbacks, so the host's mic listener runs there about 100 ms after the
            // keyboard hide request.
            micClickListener()
        },100)
    }

    private fun setupViews() {

        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // and the synthetic accessors resolve against them.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_im_chat_land_view, this)

        // The action depends on the role of the ChatMessage stored in the clicked view's tag. A
        // self picture shows content, which sendLocalMessage fills with the picture URL. A
        // received picture shows imageUrl. The private-room and share cards call the host's
        // listeners. Tags that are not ChatMessage are ignored.
        val itemClickListener = OnClickListener { v ->
            val message = v?.tag
            if (message is ChatMessage) {
                //头像点击
                if (message.role == ChatRoleIds.selfPicture) {
                    activity?.let { BigPictureDialog(it, R.style.dialog_big_picture, -1, message.content).show() }
                } else if (message.role == ChatRoleIds.otherPicture) {
                    activity?.let { BigPictureDialog(it, R.style.dialog_big_picture, -1, message.imageUrl).show() }
                } else if (message.role == ChatRoleIds.privateRoom) {
                    changePublicRoomClickListener()
                } else if (message.role == ChatRoleIds.shareRoom) {
                    shareClickListener()
                }
            }
        }

        // The avatar dialog is built from the tagged message's head image, nickname and user id,
        // and it is shown only once an activity is attached.
        val avatarClickListener = OnClickListener { v ->
            val message = v?.tag
            if (message is ChatMessage) {
                val dialog =
                    AudioChatRoomInfoDialog(message.headImgUrl, message.nickName, message.userId)
                activity?.supportFragmentManager?.let { it1 -> dialog.show(it1, "SC") }
            }
        }

        val blankClickListener = OnClickListener { v -> dismissPanelAndHideKeyboard() }

        /** 操作记录点击*/
        val translateClickListener: View.OnClickListener = OnClickListener { v ->
            val message = v?.tag as? ChatMessage? ?: return@OnClickListener
            // translateState toggles. Any value other than 2 becomes 2 and a translation is
            // requested. A value of 2 becomes 0. onTranslated later sets it to 1, so tapping a
            // translated message (state 1) requests the translation again.
            if (message.translateState != 2) {
                message.translateState = 2
                // content!! throws if the tapped message has null content.
                ImChatSdk.instance.translate(message.id, message.conversationId, message.content!!)
            } else {
                message.translateState = 0
            }
            adapter?.notifyDataSetChanged()
        }

        // Because registration happens in the constructor, SDK callbacks can arrive before attach
        // or ensureInitialMessages. The send and receive paths index the last entry, so the
        // initial messages have to be present first.
        ImChatSdk.instance.registerMessageSink(this@IMChatLandView)
        ImChatSdk.instance.registerEventListener(this@IMChatLandView)
        ImChatSdk.instance.registerMessageListener(this@IMChatLandView)

        adapter = IMMessageAdapter(itemClickListener, avatarClickListener,blankClickListener,translateClickListener,this@IMChatLandView)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
            // stackFromEnd keeps a short list aligned to the bottom, next to the input row.
            stackFromEnd = true
        }

        recycler_view.layoutManager = layoutManager
        recycler_view?.setHasFixedSize(true)
        recycler_view.adapter = adapter

        setupEvents()
        updateMicVisibility()
        //根据是否在语音房设置lottie与静态图
        updateMicAnimation()

    }

    private fun setupEvents() {
        ImChatSdk.instance.registerRoomEventListener(this@IMChatLandView)
        recycler_view.addOnScrollListener(IMChatLandViewInitEventClosure())

        iv_mick.setOnClickListener {
            onMicClick()
        }

        anima_mick.setOnClickListener {
            onMicClick()
        }

        // Pressing Enter sends the trimmed text but skips the 500-character limit and the
        // isRepeated check that tv_send applies. Returning false lets the EditText still handle
        // the key itself.
        et_msg?.setOnKeyListener { v, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                val content = et_msg.text.toString().trim()
                if (!TextUtils.isEmpty(content)) {
                    sendLocalMessage(ChatMessageType.IM_USER_TEXT_MSG, content, "" )
                    ImChatSdk.instance.sendMessage(ChatMessageType.IM_USER_TEXT_MSG, content)
                    et_msg.setText(null)
                }
            }
            return@setOnKeyListener false
        }

        et_msg?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            // An empty box shows the emoji button, and any text swaps it for the send button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    tv_emoji.visibility = View.VISIBLE
                    tv_send.visibility = View.GONE
                } else {
                    tv_emoji.visibility = View.GONE
                    tv_send.visibility = View.VISIBLE
                }
            }
        })

        tv_send?.setOnClickListener {
            val msg = et_msg.text.toString().trim()

            if (!TextUtils.isEmpty(msg)) {
                // The limit applies after trimming. Text of 501 or more characters is refused with
                // a toast, and the box keeps the text.
                if (msg.length > 500) {
                    ToastUtil.show(ViewUtils.getString(R.string.im_chat_content_too_long))
                    return@setOnClickListener
                }

                val user = UserSession.getUserInfo()
                // This message exists only for the isRepeated comparison. Its "id" and time 0 are
                // never added to the list.
                val message = ChatMessage(
                    "id", "",
                    ChatRoleIds.selfText,
                    user?.userId.toString(),
                    user?.nickName,
                    user?.headImgUrl,
                    msg, 0, false
                )

                // When the message counts as repeated, the box is not cleared, so the user can
                // edit and resend.
                if (!isRepeated(message)) {
                    sendLocalMessage(ChatMessageType.IM_USER_TEXT_MSG, msg, "")
                    ImChatSdk.instance.sendMessage(ChatMessageType.IM_USER_TEXT_MSG, msg)
                    et_msg.setText(null)
                } else {
                    ToastUtil.show(ViewUtils.getString(R.string.im_speak_too_fast))
                }
            }
        }
    }

    fun dismissPanelAndHideKeyboard() {
        keyboardHelper?.dismissPanel()
        keyboardHelper?.hideSoftKeyboard()
    }

    /**
     * id becomes the message id; callers here pass an empty string. content holds the text for
     * text messages and the URL for picture and emoji messages.
     */
    fun sendLocalMessage(type: ChatMessageType, content: String, id: String) {
        synchronized(lock) {
            val time = System.currentTimeMillis()
            // This reads the last entry of messages, so the list must already hold at least one.
            // ensureInitialMessages fills it with the welcome and notice items first. A null
            // timestamp counts as 0, which makes the gap huge and showTime true.
            val showTime = (time - (messages[messages.size - 1].time ?: 0L)) >= speakIntervalMs

            var message: ChatMessage? = null
            // The three branches build the same message and differ only in role: selfText,
            // selfPicture or selfEmoji. With no signed-in user, user?.userId.toString() yields the
            // string "null" in Kotlin.
            when (type) {
                ChatMessageType.IM_USER_TEXT_MSG -> {
                    val user = UserSession.getUserInfo()
                    message = ChatMessage(
                        id, "",
                        ChatRoleIds.selfText,
                        user?.userId.toString(),
                        user?.nickName,
                        user?.headImgUrl,
                        content, time, showTime
                    )
                    messages.add(message)
                }
                ChatMessageType.IM_USER_PICTURE_MSG -> {
                    val user = UserSession.getUserInfo()
                    message = ChatMessage(
                        id, "",
                        ChatRoleIds.selfPicture,
                        user?.userId.toString(),
                        user?.nickName,
                        user?.headImgUrl,
                        content, time, showTime
                    )
                    messages.add(message)
                }
                ChatMessageType.IM_USER_EMOJI_MSG -> {
                    val user = UserSession.getUserInfo()
                    message = ChatMessage(
                        id, "",
                        ChatRoleIds.selfEmoji,
                        user?.userId.toString(),
                        user?.nickName,
                        user?.headImgUrl,
                        content, time, showTime
                    )
                    messages.add(message)
                }
                else -> { }
            }

            // message stays null for any type other than text, picture or emoji, so this is only called
            // with those three types.
            ImChatSdk.instance.landLocalMessageListener?.onLocalMessage(message!!)

            // The adapter update is posted to the view's queue, so it runs on the UI thread after
            // the lock is released. messages.size is read when the posted block runs, not when the
            // message was appended.
            recycler_view.post {
                adapter?.notifyItemInserted(messages.size - 1)
                adapter?.notifyDataSetChanged()
                scrollToLatest()
            }
        }
    }

    /**
     * Unlike onReceiveMessage, this append is not under the lock. The view is only refreshed while
     * the list is visible.
     */
    override fun appendMessage(bean: ChatMessage) {
        // While the list is hidden, the append still happens, but no notify or scroll runs until
        // some later refresh. When it is visible, the scroll waits 50 ms for the refresh to lay
        // out.
        messages.add(bean)

        if (recycler_view.visibility == View.VISIBLE) {
            adapter?.notifyDataSetChanged()
            recycler_view.postDelayed({
                scrollToLatest()
            }, 50)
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
    ) {
        // This shares the same lock as sendLocalMessage, so local and remote additions are
        // appended one at a time and each computes its showTime from a stable last entry.
        synchronized(lock) {
            var needNotifyItemChanged = false

            val time = System.currentTimeMillis()
            // This uses the same rule as sendLocalMessage. For example, if the last entry's time
            // is 1000 and now is 181000, the gap is 180000, which is at least speakIntervalMs, so
            // showTime is true. At 180999 against a last time of 1001, the gap is 179998 and
            // showTime is false.
            val showTime = time - (messages[messages.size - 1].time ?: 0L) >= speakIntervalMs

            when (type) {
                ChatMessageType.IM_USER_TEXT_MSG -> {
                    val message = ChatMessage(id, conversationId, ChatRoleIds.otherText, userName, nickName, headImgUrl, text, time, showTime)

                    messages.add(message)

                    // 新增item
                    needNotifyItemChanged = true
                }
                ChatMessageType.IM_USER_PICTURE_MSG -> {
                    // Picture messages are matched by id, so repeated callbacks for the same id
                    // only update progress instead of adding a new row. Only the first match is
                    // updated.
                    val msg: ChatMessage? = messages.find { id == it.id }
                    if (msg != null) {
                        // 更新item中的数量值
                        msg.progress = progress

                        // 不需要新增item
                        needNotifyItemChanged = false
                    } else {
                        val message = ChatMessage(
                            id, conversationId, ChatRoleIds.otherPicture, userName, nickName, headImgUrl, text, time, showTime, progress,
                            imageUrl = imageUrl
                        )
                        messages.add(message)
                        // 新增item
                        needNotifyItemChanged = true
                    }
                }
                ChatMessageType.IM_USER_EMOJI_MSG -> {
                    val message = ChatMessage(id, conversationId, ChatRoleIds.otherEmoji, userName, nickName, headImgUrl, text, time, showTime)

                    messages.add(message)

                    // 新增item
                    needNotifyItemChanged = true
                }
                else -> { }
            }

            // 推迟一帧渲染
            recycler_view.post {
                // notifyItemInserted runs only for a new row. A progress-only update relies on the
                // notifyDataSetChanged that follows.
                if (needNotifyItemChanged) {
                    adapter?.notifyItemInserted(messages.size - 1)
                }

                adapter?.notifyDataSetChanged()

                scrollToLatest()
            }
        }
    }

    override fun onMuteChanged(banned: Boolean, userId: String) {

        // 变更的不是当前用户，或当前用户不在房间用户列表中，则不提示
        ImChatSdk.instance.getMutedUserIds().find { it == UserSession.getUserInfo()?.userId.toString() && it == userId } ?: return

        if (banned) {
            // The banned and unbanned branches differ only in the string resource. Notices get id
            // "0" and have no showTime, and their notify calls run directly rather than being
            // posted.
            val notice = ChatMessage(
                "0", "0", ChatRoleIds.notice, "", "", "",
                ViewUtils.getString(R.string.im_chat_list_banned_speak), System.currentTimeMillis()
            )
            messages.add(notice)

            adapter?.notifyItemInserted(messages.size - 1)
            adapter?.notifyDataSetChanged()
        } else {
            val notice = ChatMessage(
                "0", "0", ChatRoleIds.notice, "", "", "",
                ViewUtils.getString(R.string.im_chat_list_unbanned_speak), System.currentTimeMillis()
            )
            messages.add(notice)

            adapter?.notifyItemInserted(messages.size - 1)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onSendError(code: Int, tag: String?) {
        // Only codes 215 and 219 are handled. Any other code is silently ignored.
        when (code) {
            215 -> {
                ToastUtil.show(ViewUtils.getString(R.string.im_chat_list_banned_speak))
            }
            219 -> {
                // 系统绑定了禁止发言
                val notifyDialog = AlertManager(
                    ViewUtils.getString(R.string.im_curren_room_by_system_bind_speak_title),
                    ViewUtils.getString(R.string.im_curren_room_by_system_bind_speak_content),
                    ViewUtils.getString(R.string.close), null, null,
                    {

                    }
                )
                // activity!! requires attach to have run first, and the dialog is shown with the
                // tag that came with the error.
                notifyDialog.show(activity?.supportFragmentManager!!, tag)
            }
        }
    }

    override fun onTranslated(id: String, content: String) {
        // The text is stored on the first message with that id. Each adapter item with a matching
        // id is then refreshed individually, and position 0 is used if the adapter is null.
        val msg: ChatMessage? = messages.find { id == it.id }
        msg?.translation = content
        msg?.translateState = 1

        adapter?.data?.forEach { data ->
            if (data.id == id) {
                val position = adapter?.getItemPosition(data) ?: 0
                adapter?.notifyItemChanged(position)
            }
        }
    }

    private fun scrollToLatest() {
        try {
            recycler_view.invalidate()
            // After a 50 ms delay, the list scrolls down by a full screen height. RecyclerView
            // stops scrolling at the end of its content, so whenever the unseen part below is no
            // taller than one screen, the list ends on its last item.
            val scrollHeight = ViewUtils.screenHeight(context)

            recycler_view?.postDelayed({
                recycler_view.scrollBy(0, scrollHeight)
            }, 50)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onEmojiClick(url: String) {
        // This follows the text path's order: the message is added locally first, then sent
        // through the SDK.
        sendLocalMessage(ChatMessageType.IM_USER_EMOJI_MSG, url, "")
        ImChatSdk.instance.sendMessage(ChatMessageType.IM_USER_EMOJI_MSG, url)
    }

    /**
     * This appends without the lock and without scrolling. It also skips showTime, so a system
     * notice becomes the last entry that the next message's gap is measured from.
     */
    fun addSystemMessage(text: String) {
        val notice = ChatMessage(
            "0", "0", ChatRoleIds.notice, "", "",
            "", text, System.currentTimeMillis()
        )
        messages.add(notice)
        adapter?.notifyDataSetChanged()
    }

    fun updateMicVisibility() {
        // The mic container is hidden entirely when ImChatSdk does not allow voice chat.
        fl_mic.visibility = if (ImChatSdk.instance.isVoiceChatAllowed()) View.VISIBLE else View.GONE
    }

    /**
     * 如果需要键盘弹起功能，必须实现
     */
    fun setupKeyboardHelper() {
        // This requires activity, hence the !!. attach calls it only after storing the activity
        // and only when a keyboard height has been saved.
        keyboardHelper = EmojiKeyboardHelper.EmojiKeyboardBuilder(activity!!, activity?.window!!)
            .setEditText(et_msg)
            .setEmojiViews(tv_emoji)
            .setContentView(videoTop)
            .setPanelView(emojiView)
            .build()

        keyboardHelper?.setListener(object : EmojiKeyboardHelper.EmojiPanelListener {
            override fun onPanelPrepare() {
                //no operation
            }

            // Every keyboard and panel transition rescrolls to the latest message, because the
            // visible height of the list changes.
            override fun onKeyboardHidden() {
                scrollToLatest()
            }

            override fun onKeyboardOpened() {
                scrollToLatest()
            }

            override fun onPanelHidden() {
                tv_emoji.text = "\ue6d7"
                scrollToLatest()
            }

            // The panel shown and hidden callbacks each put a different icon text on tv_emoji
            // before rescrolling.
            override fun onPanelShown(height: Int) {
                tv_emoji.text = "\ue6d5"
                scrollToLatest()
            }

        })
    }

    fun updateMicAnimation() {
        //没有麦序了或者已锁麦
        val isLockedRoom = AgoraManager.getInstance().isVoiceRoomClosed()
        // A closed room shows the static, unselected mic icon. An open room marks the icon
        // selected and then picks between the looping animation and the static icon based on
        // whether anyone is speaking.
        if (isLockedRoom) {
            anima_mick.visibility = View.INVISIBLE
            iv_mick.visibility = View.VISIBLE
            iv_mick.isSelected = false
        } else {
            iv_mick.isSelected = true
            val ids = AgoraManager.getInstance().speakers.value
            // A null speakers value counts as 0, so it shows the static icon and cancels any
            // running animation.
            if ((ids?.size?:0) > 0) {
                anima_mick.setAnimation(R.raw.im_chat_room_link_mic)
                anima_mick.loop(true)
                anima_mick.playAnimation()
                anima_mick.visibility = View.VISIBLE
                iv_mick.visibility = View.INVISIBLE
            } else {
                anima_mick.cancelAnimation()
                anima_mick.visibility = View.INVISIBLE
                iv_mick.visibility = View.VISIBLE
            }
        }
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun ensureInitialMessages() {
        // The list is seeded only when it is empty, so repeated calls add nothing. The order is
        // header, system message, an optional private-room card, then the share card, which puts
        // the private-room card at index 2 whenever it exists.
        if (messages.size < 1) {
            val header = ChatMessage("0", "0", ChatRoleIds.roomHeader, "", "",
                "", "", System.currentTimeMillis()
            )
            messages.add(header)

            val systemMessage = ChatMessage("0", "0", ChatRoleIds.systemMessage, "", "",
                "", context.getString(R.string.im_system_msg), System.currentTimeMillis()
            )
            messages.add(systemMessage)

            if (ImChatSdk.instance.isPrivateRoom()) {
                val privateRoomCard = ChatMessage("0", "0", ChatRoleIds.privateRoom, "", "",
                    "", context.getString(R.string.im_private_room_msg), System.currentTimeMillis()
                )
                messages.add(privateRoomCard)
            }

            val shareCard = ChatMessage("0", "0", ChatRoleIds.shareRoom, "", "", "",
                context.getString(R.string.im_share_room_msg), System.currentTimeMillis()
            )
            messages.add(shareCard)

            adapter?.setNewInstance(messages)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * This stores the activity and the room callback. Call it before any dialog, keyboard or
     * error-dialog path that needs the activity.
     */
    fun attach(activity: FragmentActivity, callback: ChatRoomCallback?) {
        this.activity = activity
        this.chatRoomCallback = callback

        // The keyboard helper is built only when the stored keyboard height is above 0; the default
        // is 0, which skips it.
        if (MmkvStore.getIntWithDefault(DeviceConfig.keyboardHeightKey(), 0) > 0) {
            setupKeyboardHelper()
        }
    }

    fun setChangePublicRoomClickListener(listener: () -> Unit) {
        changePublicRoomClickListener = listener
    }

    fun setEmojiData(list: List<EmojiItem>?) {
        // A null or empty list leaves the emoji panel untouched, and this view is passed as the
        // click target that receives onEmojiClick.
        if (list != null && list.isNotEmpty()) {
            emojiView?.setEmojiList(list, this, true)
        }
    }

    fun setMicClickListener(listener: () -> Unit) {
        micClickListener = listener
    }

    fun setPublicRoom(isPublic: Boolean) {
        // Index 2 is the private-room entry added by ensureInitialMessages. It is pinned only when a
        // private room is turned public.
        if (ImChatSdk.instance.isPrivateRoom() && isPublic) {
            // The size check prevents an out-of-range index when ensureInitialMessages has not
            // seeded the list yet.
            if (messages.size > 2) {
                messages[2].isPublic = true
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun setShareClickListener(listener: () -> Unit) {
        shareClickListener = listener
    }
}
