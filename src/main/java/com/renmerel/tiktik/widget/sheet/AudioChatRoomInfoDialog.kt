/*
 * Shows a chat room member's avatar and name in a bottom-anchored dialog. It links to that
 * member's personal page and, for anyone other than the signed-in user, offers a "more" button.
 * That button swaps this dialog for an operate dialog, whose click listener runs report() and logs
 * the action. initView fills and sizes the content, and onStart styles the window once the dialog
 * exists.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.config.ImageConfig
import com.renmerel.tiktik.common.ReportTarget
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.databinding.DialogChatroomInfoBinding
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.page.detail.chat.config.DeviceConfig
import com.renmerel.tiktik.page.theater.CurrentRoom
import com.renmerel.tiktik.page.theater.options.TheaterSettings
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.isicristob.solana.R

/**
 * The three properties are read both when the view is built and later inside the click handlers.
 */
class AudioChatRoomInfoDialog(
    var headUrl: String?,
    var name: String?,
    var userId: String?
) : BaseDialogFragment<DialogChatroomInfoBinding>() {

    override suspend fun initView() {
        (binding.llRoot.layoutParams as FrameLayout.LayoutParams).apply {
            // On a tablet the root is the screen width minus 64dp. For example, a 1280px screen at
            // density 2 gives 1280 - 128 = 1152px.
            if (DeviceConfig.isTablet()) {
                width = ViewUtils.screenWidth(GrootApplication.appContext) - ViewUtils.dp(64f).toInt()
            } else {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        ImageLoader.load(binding.ivHead, headUrl + ImageConfig.imageBaseUrl())
        ViewUtils.setText(binding.name, name)

        // No "more" actions when the dialog shows the current user
        if (userId == UserSession.userInfo?.userId?.toString()) {
            ViewUtils.hide(binding.more)
        } else {
            ViewUtils.show(binding.more)
            binding.more.setOnClickListener {
                dialog?.dismiss()
                // The listener ignores index, so every option in the operate dialog reports the
                // user and logs a click.
                val operateDialog = AudioChatRoomOperateDialog(ImChatSdk.instance.isAdmin(), userId, name,
                    object : ActionSheetClickListener {
                        override fun onclick(index: Int) {
                            report()
                            ModularLogContext(
                                "举报",
                                PageType.together,
                                "详情页",
                                CurrentRoom.roomId(),
                                AgoraManager.instance.speakers.value?.size
                            ).trackClick()
                            dialog?.dismiss()
                        }
                    })
                // The operate dialog is shown only while an activity is attached.
                activity?.supportFragmentManager?.let { operateDialog.show(it, "Operate") }
                // The speaker count is null when the speaker list has no value yet.
                ModularLogContext(
                    "更多",
                    PageType.together,
                    "详情页",
                    CurrentRoom.roomId(),
                    AgoraManager.instance.speakers.value?.size
                ).trackClick()
            }
        }


        binding.personal.setOnClickListener {
            TheaterSettings.setLeavingForPage(true)
            // userId is converted to Int here, so it must hold a numeric string.
            PageNavigator.openUpInfoPage(userId?.toInt(), null, ReportTarget.user)
            dialog?.dismiss()
        }
    }

    private fun report() {
        val agoraManager = AgoraManager.instance
        // A user already in the reported set is skipped, so the report page opens once per user
        // for this AgoraManager.
        if (!agoraManager.getReportedUserIds().contains(userId)) {
            // The user is marked as reported before the report page opens.
            agoraManager.addReportedUser(userId)
            TheaterSettings.setLeavingForPage(true)
            PageNavigator.openUserReportPage(
                userId,
                name,
                agoraManager.voiceRoom?.channel
            )
        }
    }


    /**
     * The window styling runs after super.onStart, when the dialog's window is available.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val layoutParams = window?.attributes
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        layoutParams?.gravity = Gravity.BOTTOM
        activity?.let {
            layoutParams?.width = ViewUtils.activityWidth(it)
        }
        // Reassigning the attributes applies the changed gravity and width to the window.
        window?.attributes = layoutParams
    }

}
