/*
 * Shows the chat panel of a shared viewing room: the message view, a horizontal row of member
 * avatars with a count, an optional search child fragment and the way into a voice room. initView
 * wires the views and registers the fragment with the chat SDK and the theater event bus, and
 * onDestroy removes both registrations. SDK callbacks then move to the main thread and update the
 * shared memberList, the avatar row and the input box. The host must call setChangePublicRoom
 * before the public-room button can be tapped, and setLayoutSize before initView runs. Emoji data
 * may arrive before or after the views exist.
 */
package com.renmerel.tiktik.page.theater

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMUserInfo
import com.isicristob.solana.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.util.permission.PermissionHelper
import com.renmerel.tiktik.databinding.ImChatFragmentBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.room.RoomDetail
import com.renmerel.tiktik.page.detail.chat.ChatRoomCallback
import com.renmerel.tiktik.page.detail.chat.ChatRoomOwnerListener
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.page.detail.chat.model.EmojiItem
import com.renmerel.tiktik.page.theater.adapter.IMInfoAdapter
import com.renmerel.tiktik.page.theater.options.TheaterEventBus
import com.renmerel.tiktik.util.AsyncUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.renmerel.tiktik.widget.AlertManager
import com.renmerel.tiktik.widget.sheet.AudioChatRoomInfoDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatFragment: BaseFragment<ImChatFragmentBinding>(), ChatRoomCallback, ChatRoomOwnerListener, TheaterEventBus.VoiceRoomMemberListener {

    /**
     * Holds the current room members; the avatar adapter is given this list itself, so callbacks
     * change it in place and then notify the adapter.
     */
    val memberList = arrayListOf<EMUserInfo>()
    private val imInfoAdapter = IMInfoAdapter()

    /**
     * The search state applied by initView through searchMode; after that, searchMode must be
     * called directly.
     */
    var isSearch = false

    var logPageName: String? = null
    /**
     * Kept by onAttach and onDetach so that searchMode does nothing while no child fragment
     * manager can be used.
     */
    var isAttach = false
    private var mSearchFragment: SearchFragment?= null

    var changeRoomListener: SearchFragment.ChangeRoomListener? = null

    var roomDetail: RoomDetail? = null

    var roomVideoItem: VideoItem? = null

    private var constraintLayout: ConstraintLayout? = null

    /**
     * Keeps emoji data that arrives before initView so it can be applied once the chat view
     * exists.
     */
    private var mEmojiList: List<EmojiItem>? = null //预加载表情
    /**
     * lateinit: tapping the public-room button before setChangePublicRoom has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var changePublicRoomClickListener: () -> Unit
    /**
     * Tells refreshEmoji whether binding can be touched yet; it is set first so later steps in
     * initView see the views as ready.
     */
    private var isInit: Boolean = false

    override suspend fun initView() {
        isInit = true
        binding.imChatView.setMicVisible(ImChatSdk.instance.isVoiceChatAllowed())
        val activity = requireActivity()

        binding.imChatView.setup(activity, this)
        // Applies emoji data stored by refreshEmoji before the views existed; a null or empty list
        // is skipped.
        if (mEmojiList?.isNotEmpty() == true) {
            binding.imChatView.setEmojiData(mEmojiList!!)
        }

        binding.imChatView.setMicClickListener {
            goVoiceChatRoom()
            ModularLogContext("切换语音", PageType.together, "详情页", CurrentRoom.roomId()).trackClick()

        }

        binding.imChatView.setShareClickListener {
            goVoiceChatRoom()
        }
        binding.imChatView.setChangePublicRoomClickListener {
            changePublicRoomClickListener.invoke()
        }
        // Shares the room using the current video item and the chat room id, either of which may
        // be null.
        binding.imChatView.setShareClickListener {
            AsyncUtil.shareRoom(roomVideoItem,roomDetail?.chatRoomVo?.roomId,logPageName)
            ModularLogContext("分享", PageType.together, "详情页", CurrentRoom.roomId()).trackClick()

        }
        binding.rlImMemmber.setOnClickListener {
           binding.imChatView.toggleKeyboard()
        }

        binding.recycler.adapter = imInfoAdapter
        binding.recycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Adds 3 dp of space to the right of every avatar cell.
        binding.recycler.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.right = ViewUtils.dp(3f).toInt()
            }
        })
        imInfoAdapter.setNewInstance(memberList)

        // If the activity is gone, no dialog is shown, but the click is still logged.
        imInfoAdapter.setOnItemClickListener { _, _, position ->

            val info = memberList[position]

            val dialog = AudioChatRoomInfoDialog(info.avatarUrl, info.nickname,info.userId)
            this@ChatFragment.activity?.supportFragmentManager?.let {
                dialog.show(it,"ChatRoomInfo")
            }
            ModularLogContext("用户头像", PageType.together, "详情页", CurrentRoom.roomId()).trackClick()
        }
        binding.tvInvite.setOnClickListener {
            AsyncUtil.shareRoom(roomVideoItem,roomDetail?.chatRoomVo?.roomId,logPageName)
            ModularLogContext("邀请", PageType.together, "详情页", CurrentRoom.roomId()).trackClick()

        }
        ImChatSdk.instance.addChatListener(this)
        TheaterEventBus.addMemberListener(this)

        // Applies the starting search state; this does nothing when the fragment is not attached.
        searchMode(isSearch)
        // Passes the layout given by setLayoutSize; a layout set after this point does not reach
        // the chat view.
        binding.imChatView.setContainerLayout(constraintLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImChatSdk.instance.removeChatListener(this)
        TheaterEventBus.removeMemberListener(this)
    }

    /**
     * Applies only to the signed-in user: a block disables the message box and shows the blocked
     * hint, and an unblock enables it again with the normal hint.
     */
    override fun bindSpeak(userId: String, isBlocked: Boolean) {
        launch(Dispatchers.Main) {
            if (userId == UserSession.getUserInfo()?.userId.toString()) {
                if (isBlocked) {
                    binding.imChatView.findViewById<EditText>(R.id.et_msg).isEnabled =
                        false
                    binding.imChatView.findViewById<EditText>(R.id.et_msg)
                        .setHint(ViewUtils.getString(R.string.block_chat))
                } else {
                    binding.imChatView.findViewById<EditText>(R.id.et_msg).isEnabled =
                        true
                    binding.imChatView.findViewById<EditText>(R.id.et_msg)
                        .setHint(ViewUtils.getString(R.string.im_chart_hit_text))
                }
            }
        }
    }

    /**
     * Replaces the whole list rather than merging it. A null map clears the members, so the count
     * reads 0; a map with 3 users gives a count of 3 and three avatars.
     */
    override fun chatRoomMembersChange(map: MutableMap<String, EMUserInfo>?) {
        launch(Dispatchers.Main) {
            memberList.clear()
            map?.run {
                memberList.addAll(this.values)
            }

            binding.tvCount.text = String.format(
                resources.getString(R.string.chat_room_count),
                memberList.size
            )

            // A full refresh is needed because the list was cleared and refilled in place.
            imInfoAdapter.notifyDataSetChanged()
        }
    }

    override fun kickOut(userId: String) {

    }

    fun screenChange() {
        binding.imChatView.scrollToBottom()
    }

    fun setChangePublicRoom(changePublicRoom: () -> Unit) {
        this.changePublicRoomClickListener = changePublicRoom
    }

    /**
     * Only redraws the avatars, so the adapter can show the new owner.
     */
    override fun onOwnerChanged(newOwner: String?) {
        imInfoAdapter.notifyDataSetChanged()
    }

    fun sendSeasonChangeTips(tips: String) {
        binding.imChatView.addSystemMessage(tips)
    }

    /**
     * Before initView the list is only stored; afterwards a non-empty list is pushed straight to
     * the chat view, and null or empty input leaves the current emojis in place.
     */
    fun refreshEmoji(list: List<EmojiItem>?) {
        mEmojiList = list
        if (isInit) {
            if (list != null && list.isNotEmpty()) {
                binding.imChatView.setEmojiData(mEmojiList!!)
            }
        }
    }

    fun cancelDelay2ChangeRoom() {
        mSearchFragment?.cancelDelay2ChangeRoom()
    }

    private fun goVoiceChatRoom() {
        // Below API 23 the microphone permission is granted at install, so the voice room opens at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val checkPermission =
                activity?.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            // A missing activity counts as not granted, which leads to a permission request.
            if (checkPermission == null || checkPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1002 must match the branch in onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1002)
            } else {
                realGoChatRoom()
            }
        } else {
            realGoChatRoom()
        }
    }


    /**
     * Builds a new voice room fragment on each call, passes it the current room detail and adds it
     * to the parent fragment manager.
     */
    private fun realGoChatRoom() {
        val audioRoomFragment = AudioChatRoomFragment()
        audioRoomFragment.roomDetail = roomDetail
        ViewUtils.addFragment(
            parentFragmentManager,
            audioRoomFragment,
            "ChatRoomFragment"
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1002 -> {
                // grantResults is empty if the request was interrupted; that counts as not
                // granted.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    realGoChatRoom()
                } else {
                    // On a denial, shows a dialog whose confirm button opens the app settings so
                    // the user can grant the microphone permission there.
                    AlertManager(
                        ViewUtils.getString(R.string.access_audio_permission),
                        ViewUtils.getString(R.string.access_audio_permission_tip),
                        ViewUtils.getString(R.string.cancel),
                        ViewUtils.getString(R.string.toSetNetWorkSitch),
                        {
                            PermissionHelper.openSettings(activity)
                        }
                    ).show(parentFragmentManager, "change_room")
                }
            }
        }
    }

    /**
     * Makes the background and member bar invisible while keeping their space in the layout; hide
     * and softKeyHide make them visible again.
     */
    override fun show() {
        binding.ivBg.visibility = View.INVISIBLE
        binding.rlImMemmber.visibility = View.INVISIBLE
    }

    override fun hide() {
        binding.ivBg.visibility = View.VISIBLE
        binding.rlImMemmber.visibility = View.VISIBLE
    }

    fun softKeyHide() {
        binding.ivBg.visibility = View.VISIBLE
        binding.rlImMemmber.visibility = View.VISIBLE
    }

    fun changeMicUI() {
        binding.imChatView.updateMicState()
    }

    fun setLayoutSize(constraintLayout: ConstraintLayout) {
        this.constraintLayout = constraintLayout
    }

    fun setPublicRoom(isPublic: Boolean) {
        binding.imChatView.setPublicRoom(isPublic)
    }

    fun refreshAdapter() {
        imInfoAdapter.notifyDataSetChanged()
    }

    /**
     * Turning search on creates the search fragment only if none exists. It copies the log name,
     * video item, room detail and room-change listener at creation time, so later changes to these
     * fields do not reach an existing instance.
     */
    fun searchMode(search: Boolean) {
        if (!isAttach) {
            return
        }
        if (search) {
            if(mSearchFragment == null){
                mSearchFragment = SearchFragment().apply {
                    logPageName = this@ChatFragment.logPageName
                    videoItem = roomVideoItem
                    roomDetail = this@ChatFragment.roomDetail
                    changeRoomListener = this@ChatFragment.changeRoomListener
                }
            }
            ViewUtils.showFragment(
                childFragmentManager,
                mSearchFragment,
                "search_tag", R.id.container_search
            )
        } else {
            // Clearing the reference means the next search starts a new fragment with the values
            // current at that time.
            ViewUtils.removeFragment(childFragmentManager, mSearchFragment, "search_tag")
            mSearchFragment = null
        }

    }

    fun landscapeHideSoftKeyboard() {
        binding.imChatView.dismissKeyboard()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttach = true
    }
    override fun onDetach() {
        super.onDetach()
        isAttach = false
    }



}
