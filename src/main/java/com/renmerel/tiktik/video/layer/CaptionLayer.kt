/*
 * Shows subtitles over a video player by loading a subtitle file, parsing it, and writing the
 * caption for the current playback time into a bound TextView. A prepared or caption-change event
 * starts a load coroutine that reads the subtitle from a local path or downloads it, parses it as
 * WebVTT or SRT, and stores the provider. Each progress event then looks up the caption covering
 * the current time. The text watcher on the view shows or hides it and applies the first
 * positioning. Position, size, color and background come from shared preferences at setup and from
 * style events, and in shabby full-screen mode sizes scale with the container width.
 */
package com.renmerel.tiktik.video.layer

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.FrameLayout
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.api.ApiProvider
import com.renmerel.tiktik.databinding.LayerClosedCaptionBinding
import com.renmerel.tiktik.util.StringCodec
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics.StringPair
import com.renmerel.tiktik.video.caption.Caption
import com.renmerel.tiktik.video.caption.CaptionProvider
import com.renmerel.tiktik.video.caption.SrtParser
import com.renmerel.tiktik.video.caption.VttParser
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import com.isicristob.solana.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles the eight event types returned by getListenedEvents in handleLayerEvent, each after
 * LayerBase has handled it.
 */
class CaptionLayer : LayerBase<LayerClosedCaptionBinding>() {

    /**
     * Null until a load stores a result; getCaptionAt returns an empty caption while it is null,
     * and loadCaptions hands it back unchanged when the subtitle URL has not changed.
     */
    private var captions: CaptionProvider? = null
    /**
     * URL of the last stored subtitle, used to skip reloading. It is set to null on "close", on
     * any download or parse failure, and when a running load is cancelled, so the next pass loads
     * again.
     */
    private var currentUrl: String? = null
    /**
     * Latest load coroutine, kept so the next prepared or caption-change event can cancel it and
     * wait for it.
     */
    private var loadJob: Job? = null
    /**
     * Stays true until the text first becomes non-empty; until then scheduleUpdate does nothing,
     * and afterTextChanged applies the initial position as it clears the flag.
     */
    private var firstLayout = true
    /**
     * Factor applied to margins, padding and text size; it is 1 except in shabby full screen,
     * where updateCaptionStyle sets container width over the longer screen side.
     */
    private var scale = 1f

    /**
     * Re-applies the saved position 200 ms later through the host handler, so the margin is
     * computed after the full-screen change has been handled; nothing is posted when handler is
     * null.
     */
    private fun scheduleUpdate() {
        if (firstLayout) return

        handler?.postDelayed({ applyCaptionPosition(null) }, 200)
    }

    /**
     * Scans the provider's list in order and returns the first caption whose inclusive range holds
     * the time, so with captions 0–1000 and 1000–2000 a time of 1000 returns the first one.
     */
    private suspend fun getCaptionAt(time: Long): Caption {
        val provider = captions ?: return Caption.empty()

        val captions = provider.parse() ?: emptyList()
        for (caption in captions) {
            if (time >= caption.startTime && time <= caption.endTime) {
                return caption
            }
        }

        return Caption.empty()
    }

    /**
     * percent is the position itself for 0..50, or 100 minus it for 51..100, so 0 always means
     * nearest the anchored edge; the base margin depends on the full-screen state and is
     * multiplied by scale.
     */
    private fun computeBottomMargin(percent: Int): Int {
        val margin = if (host?.isFullScreen() == true) CaptionMargins.fullScreenMargin() else CaptionMargins.windowedMargin()
        val scaledMargin = scale * margin
        val height = host?.viewGroup?.height ?: 0
        val barHeight = binding.root.height
        // The bar moves linearly between scaledMargin at 0% and height - scaledMargin - barHeight at 100%.
        // For example, with height 1000, scaledMargin 40 and barHeight 100, 10% gives 40 + 0.1 * 820 =
        // 122.
        val bottomMargin = (scaledMargin + percent.toFloat() / 100 * (height - 2 * scaledMargin - barHeight)).toInt()

        return bottomMargin
    }

    /**
     * Runs on Dispatchers.IO from the load loop. It returns an empty provider for "close", the
     * cached provider for an unchanged URL, a new parser on success, and null after any failure.
     */
    private suspend fun loadCaptions(): CaptionProvider? {
        // The language is recorded for the play log before the "close" check, so it is set even
        // when subtitles are off.
        host?.videoItem?.playLogContext?.lang = host?.videoItem?.currentEpisode?.currentSubtitle?.languageAbbr
        if (host?.videoItem?.currentEpisode?.currentSubtitle?.languageAbbr == "close") {
            currentUrl = null
            return CaptionProvider.empty()
        }

        try {
            val subtitlingUrl = host?.videoItem?.currentEpisode?.currentSubtitle?.subtitlingUrl
            // When both URLs are null this also returns the cached captions; a null URL after a
            // non-null one goes on and ends with a null result.
            if (currentUrl == subtitlingUrl) {
                return captions
            }

            // Stored before loading so later passes hit the cache; each failure path below resets
            // it.
            currentUrl = subtitlingUrl

            val content = subtitlingUrl?.let {
                // An absolute path refers to a local subtitle file
                if (it.startsWith("/")) {
                    File(it).readText()
                } else {
                    try {
                        // Remote subtitles are decoded as UTF-8. A download failure is logged and
                        // reported with the URL, message and stack trace, and yields null content,
                        // which makes the method return null.
                        ApiProvider.videoApi().download(it).byteString().string(Charsets.UTF_8)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        host?.videoItem?.playLogContext?.reportError(
                            StringPair("字幕加载失败", "下载错误：url：" + it + " msg：" + ex.message + " trace：" + StringCodec.stackTraceOf(ex))
                        )
                        currentUrl = null
                        null
                    }
                }
            }

            // Text starting with "WEBVTT" goes to VttParser and any other text to SrtParser.
            // parse() runs here, so parse errors land in the catch below, and the parser itself is
            // returned as the provider.
            return content?.let {
                if (it.startsWith("WEBVTT")) {
                    val parser = VttParser(it)
                    parser.parse()

                    parser
                } else {
                    val parser = SrtParser(it)
                    parser.parse()

                    parser
                }
            }
        } catch (ex: Exception) {
            // Also catches local file read errors; currentUrl still holds the URL being loaded
            // when it is put in the report.
            ex.printStackTrace()
            host?.videoItem?.playLogContext?.reportError(
                StringPair("字幕加载失败", "解析错误：url：" + currentUrl + " msg：" + ex.message + " trace：" + StringCodec.stackTraceOf(ex))
            )
            currentUrl = null
        }

        // Reached only after the catch above.
        return null
    }

    /**
     * A null position reads the saved preference, which defaults to 10. For 0..50 the bar is
     * anchored to the bottom with its pivot at bottom center. For 51..100 it is anchored to the
     * top with its pivot at top center, and 70 gives a top margin of computeBottomMargin(30).
     * Values outside 0..100 leave the layout untouched.
     */
    private fun applyCaptionPosition(position: Int?) {
        val position = position ?: GrootApplication.prefs.getInt("flutter.np_captionPosition", 10)
        val params = binding.root.layoutParams as FrameLayout.LayoutParams
        if (position in 0..50) {
            binding.root.pivotY = binding.root.height.toFloat()
            binding.root.pivotX = binding.root.width / 2f
            params.bottomMargin = computeBottomMargin(position)
            params.topMargin = 0
            params.marginStart =
                (ViewUtils.dp(20f) * scale).toInt()
            params.marginEnd = (ViewUtils.dp(20f) * scale).toInt()
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            binding.root.setPadding(
                (ViewUtils.dp(16f) * scale).toInt(),
                (ViewUtils.dp(8f) * scale).toInt(),
                (ViewUtils.dp(16f) * scale).toInt(),
                (ViewUtils.dp(8f) * scale).toInt()
            )
            // The params are assigned back to the view so the new margins take effect in the next
            // layout.
            binding.root.layoutParams = params
        }
        if (position in 51..100) {
            binding.root.pivotY = 0f
            binding.root.pivotX = binding.root.width / 2f
            params.bottomMargin = 0
            params.topMargin = computeBottomMargin(100 - position)
            params.marginStart =
                (ViewUtils.dp(20f) * scale).toInt()
            params.marginEnd =
                (ViewUtils.dp(20f) * scale).toInt()
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            binding.root.setPadding(
                (ViewUtils.dp(16f) * scale).toInt(),
                (ViewUtils.dp(8f) * scale).toInt(),
                (ViewUtils.dp(16f) * scale).toInt(),
                (ViewUtils.dp(8f) * scale).toInt()
            )
            binding.root.layoutParams = params
        }
    }

    /**
     * Does nothing when the scale is unchanged. In full screen the size is looked up in
     * CaptionStyles.sizes by the saved index (default 1); otherwise 15 is used; both are
     * multiplied by the new scale.
     */
    private fun applyScale(newScale: Float) {
        if (scale != newScale) {
            this.scale = newScale
            if (host?.isFullScreen() == true) {
                val textSize =
                    CaptionStyles.sizes[GrootApplication.prefs.getInt("flutter.np_captionSize", 1)]
                binding.text.setTextSize(textSize * newScale)
            } else {
                binding.text.setTextSize(15f * newScale)
            }
        }
    }

    private fun updateCaptionStyle() {
        // Quits while the player state is unknown, when isShabbyMode yields null.
        if (host == null || host?.isShabbyMode() == null) {
            return
        }
        // Only in shabby mode and full screen is the text scaled to the container. Otherwise the
        // scale resets to 1.
        if (host?.isShabbyMode() != true || host?.isFullScreen() != true) {
            applyScale(1f)
            applyCaptionPosition(null)
        } else {
            // A width of 0 means the container has no measured width yet, and then scale and
            // position stay as they are.
            val layoutWidth = host?.viewGroup?.width ?: 0
            if (layoutWidth > 0) {
                val screenWidth = ViewUtils.screenWidth(context)
                var screenHeight = ViewUtils.screenHeight(context)
                // The longer screen side is used whatever the orientation, so a 540-wide container
                // on a 1080×2340 screen gives 540 / 2340 ≈ 0.23.
                screenHeight = if (screenHeight > screenWidth) screenHeight else screenWidth
                applyScale(layoutWidth.toFloat() / screenHeight)
                applyCaptionPosition(null)
            }
        }
    }

    /**
     * Beyond the base check, the whole layer is hidden while the caption text is empty.
     */
    override fun hideIfEmpty() {
        super.hideIfEmpty()

        val text = binding.text.text
        if (text.isNullOrEmpty()) {
            hide()
        }
    }

    /**
     * Zeroes the layer margins and keeps the text hidden until the first non-empty caption, then
     * applies the saved size, color and background without any scale.
     */
    override fun setupViews() {
        setTopMargin(0)
        setBottomMargin(0)

        ViewUtils.hide(binding.text)
        binding.text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Runs on every caption change. Empty text hides the view; otherwise the view is
            // shown, positioned once on the first caption, and restyled each time.
            override fun afterTextChanged(s: Editable?) {
                val text = binding.text.text
                if (text.isNullOrEmpty()) {
                    ViewUtils.hide(binding.text)
                } else {
                    ViewUtils.show(binding.text)
                    if (firstLayout) {
                        firstLayout = false
                        applyCaptionPosition(null)
                    }
                    updateCaptionStyle()
                }
            }
        })

        if (host?.isFullScreen() == true) {
            val textSize = CaptionStyles.sizes[GrootApplication.prefs.getInt("flutter.np_captionSize", 1)]
            binding.text.textSize = textSize.toFloat()
        } else {
            binding.text.textSize = 15f
        }

        val prefs = GrootApplication.prefs
        // The saved color index (default 0) selects from CaptionStyles.colors. The background flag
        // (default true) chooses the caption_bg drawable with a transparent zero shadow, or no
        // background with a black shadow of radius 5 offset by 5,5.
        val index = prefs.getInt("flutter.np_captionColor", 0)
        binding.text.setTextColor(ViewUtils.getColor(CaptionStyles.colors[index]))
        val background = prefs.getBoolean("flutter.np_captionBgColor", true)
        if (background) {
            binding.text.background =
                ViewUtils.getDrawable(R.drawable.caption_bg)
            binding.text.setShadowLayer(
                0f,
                0f,
                0f,
                ViewUtils.getColor(R.color.transparent)
            )
        } else {
            binding.text.background = null
            binding.text.setShadowLayer(
                5f,
                5f,
                5f,
                ViewUtils.getColor(R.color.black)
            )
        }
    }

    override fun handleLayerEvent(event: VideoEvent) {
        super.handleLayerEvent(event)

        when (event.type) {
            // The bottom margin is set to the full-screen base at once, and scheduleUpdate later
            // replaces it with the computed position.
            VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                updateCaptionStyle()
                val textSize = CaptionStyles.sizes[GrootApplication.prefs.getInt("flutter.np_captionSize", 1)]
                binding.text.textSize = textSize.toFloat()
                val params = binding.root.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = CaptionMargins.fullScreenMargin()
                scheduleUpdate()
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                updateCaptionStyle()
                binding.text.textSize = 15f
                val params = binding.root.layoutParams as FrameLayout.LayoutParams
                params.bottomMargin = CaptionMargins.windowedMargin()
                scheduleUpdate()
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_PROGRESS_CHANGE -> {
                // Each progress event starts its own coroutine, and the caption found replaces the
                // text; Caption.empty() is written when no caption covers the time.
                val currentPlaybackTime = event.params["currentPlaybackTime"] as Long
                launch {
                    val caption = getCaptionAt(currentPlaybackTime)
                    binding.text.text = caption.text
                }
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
            VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_CAPTION_CHANGE -> {
                // A load still running is cancelled and awaited first, and the URL it had cached
                // is dropped, so an older subtitle can't land after this one.
                val previous = loadJob
                loadJob = launch {
                    if (previous?.isActive == true) {
                        previous.cancelAndJoin()
                        currentUrl = null
                    }
                    // Runs five passes back to back with no delay and no early exit. After the
                    // first pass stores the provider, currentUrl matches the subtitle URL, so
                    // later passes return the cached captions instead of loading again. A failed
                    // download or parse clears currentUrl, so the next pass loads again.
                    for (i in 0 until 5) {
                        captions = withContext(Dispatchers.IO) {
                            loadCaptions()
                        }
                        // show() runs after every pass that yields a provider, including the empty
                        // one returned for "close".
                        if (captions != null) {
                            show()
                        }
                    }
                }
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE -> {
                // Each style parameter is optional: present ones are cast (size, position and
                // color to Int) and applied, and absent ones are skipped.
                var value = event.params["event_arg_caption_size"]
                value?.let {
                    if (host?.isFullScreen() == true) {
                        // Size changes apply only when the player is full screen. In the other
                        // state the fixed size of 15 stays.
                        binding.text.setTextSize((it as Int).toFloat())
                    }
                }

                value = event.params["event_arg_caption_position"]
                value?.let {
                    applyCaptionPosition(it as Int)
                }

                value = event.params["event_arg_caption_color"]
                value?.let {
                    // The event carries a color int that is applied directly, while setupViews
                    // resolves a resource through ViewUtils.getColor.
                    binding.text.setTextColor(it as Int)
                }

                value = event.params["event_arg_caption_bg_color"]
                value?.let {
                    // Only a value equal to true selects the drawable background; any other
                    // present value selects the shadow style.
                    if (it == true) {
                        binding.text.background =
                            ViewUtils.getDrawable(R.drawable.caption_bg)
                        binding.text.setShadowLayer(
                            0f,
                            0f,
                            0f,
                            ViewUtils.getColor(R.color.transparent)
                        )
                    } else {
                        binding.text.background = null
                        binding.text.setShadowLayer(
                            5f,
                            5f,
                            5f,
                            ViewUtils.getColor(R.color.black)
                        )
                    }
                }
            }

            // Both shabby toggles re-run updateCaptionStyle, which reads the current shabby and
            // full-screen state itself.
            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON -> {
                updateCaptionStyle()
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF -> {
                updateCaptionStyle()
            }

            else -> {
            }
        }
    }

    override fun getZIndex(): Int {
        return 200
    }

    override fun getListenedEvents(): List<VideoLayerEventType> {
        return listOf(
            VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PROGRESS_CHANGE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
            VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_CAPTION_CHANGE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON,
            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF,
        )
    }
}
