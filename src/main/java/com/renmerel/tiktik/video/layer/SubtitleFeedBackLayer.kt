/*
 * Presents a subtitle feedback form over the player and submits it to the server. setupViews sets
 * the animations and shows the layer. It also wires the close and submit buttons, a text watcher
 * that enables submit only while the message box has text, and six option views that share onClick
 * as their single-choice handler. onSubmitClick builds a SubtitleFeedbackRequest from the host's
 * current video, episode and subtitle, the typed message, the picked option's tag and device
 * details. It sends the request in a coroutine and dismisses the layer on success. Leaving full
 * screen also dismisses it.
 */
package com.renmerel.tiktik.video.layer

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.renmerel.tiktik.api.AppConfig
import com.renmerel.tiktik.api.request.SubtitleFeedbackRequest
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.databinding.LayerSubtitleFeedbackBinding
import com.renmerel.tiktik.util.TimeUtils
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import com.isicristob.solana.R
import kotlinx.coroutines.launch

class SubtitleFeedBackLayer : LayerBase<LayerSubtitleFeedbackBinding>(), View.OnClickListener {

    override fun getZIndex(): Int {
        return 1700
    }

    override fun setupViews() {
        setEnterAnimation(R.anim.video_control_in)
        setExitAnimation(R.anim.video_control_out)
        show()
        binding.close.setOnClickListener { it: View -> onCloseClick(it) }
        binding.button.setOnClickListener { it: View -> onSubmitClick(it) }
        binding.edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Checked on every edit, so clearing the box disables submit again.
                binding.button.isEnabled = !binding.edit.text.isNullOrEmpty()
            }
        })
        binding.subTitleFeedbackNoOPtions.setOnClickListener(this)
        binding.subTitleFeedbackNoShowing.setOnClickListener(this)
        binding.subTitleFeedbackOutOfSync.setOnClickListener(this)
        binding.subTitleFeedbackOverLap.setOnClickListener(this)
        binding.subTitleFeedbackErrorTrans.setOnClickListener(this)
        binding.subTitleFeedbackOtherProblems.setOnClickListener(this)

    }


    private fun onCloseClick(view: View) {
        dismissLayer()
    }

    private fun onSubmitClick(view: View) {
        // Disabled up front so repeated taps cannot send duplicate requests while one is in
        // flight; only the failure path turns it back on.
        binding.button.isEnabled = false
        launch {
            try {
                // If no option has been picked, the String cast of its tag throws here and lands
                // in the catch below, so nothing is sent.
                val request = SubtitleFeedbackRequest(
                    typeId = host?.videoItem?.category,
                    subjectId = host?.videoItem?.id,
                    episodeId = host?.videoItem?.currentEpisode?.id,
                    msgId = binding.edit.text.toString(),
                    uuid = selectedOption?.tag as String,
                    brand = android.os.Build.BRAND,
                    model = android.os.Build.MODEL,
                    deviceInfo = ServerClock.getDeviceInfo(),
                    client = TimeUtils.appVersionName,
                    clientInfo = ServerClock.getClientInfo(),
                    abbreviation = host?.videoItem?.currentEpisode?.currentSubtitle?.languageAbbr,
                    subtitleUrl = host?.videoItem?.currentEpisode?.currentSubtitle?.subtitlingUrl
                )
                AppConfig.api.submitSubtitleFeedback(
                    request
                )

                dismissLayer()
                ToastUtil.show(ViewUtils.getString(R.string.submitSubTitlesFeedBackSuccess))
            } catch (e: Exception) {
                // On any failure the button is re-enabled for a retry, the exception message is
                // toasted if there is one, and the layer stays open.
                binding.button.isEnabled = true
                e.message?.let { ToastUtil.show(it) }
            }
        }
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
    )

    override fun handleLayerEvent(event: VideoEvent) {
        super.handleLayerEvent(event)
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> dismissLayer()
            else -> {}
        }
    }

    //当前选中的反馈选项
    private var selectedOption: TextView? = null

    /**
     * 定义选项点击事件
     */
    override fun onClick(v: View?) {
        // The previous choice is reset to the unselected look before the new one is highlighted,
        // so only one option at a time looks selected. On the first pick there is nothing to
        // reset, and tapping the same option again leaves it highlighted.
        selectedOption?.setBackgroundResource(R.drawable.primary_bg_alpha20)
        selectedOption?.setTextColor(ViewUtils.getColor(R.color.app_theme_primary_color))
        selectedOption = v as TextView
        selectedOption?.setBackgroundResource(R.drawable.primary_bg_alpha80)
        selectedOption?.setTextColor(ViewUtils.getColor(R.color.accent_color))
        // Hidden and then shown in that order, so the keyboard ends up open on the message box
        // after an option is picked.
        ViewUtils.hideKeyboard(binding.edit)
        ViewUtils.showKeyboard(binding.edit)
    }

}
