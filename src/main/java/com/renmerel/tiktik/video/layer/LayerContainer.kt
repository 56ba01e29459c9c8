/*
 * Hosts the video render surface as a layer and keeps its sizing in step with player events. The
 * layer listens for six event types, and handleLayerEvent, after passing each event to the base
 * class, routes it to the bound surface. Play requests make the layer visible, prepared and
 * size-change events pass video dimensions to the surface, and sample-aspect-ratio events set its
 * pixel shape. Two further events shrink the whole layer root to a bottom-anchored usable area and
 * restore it to fill its parent. Display mode and the render SurfaceView are read straight from
 * the bound surface.
 */
package com.renmerel.tiktik.video.layer

import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renmerel.tiktik.databinding.LayerSurfaceBinding
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase

class LayerContainer : LayerBase<LayerSurfaceBinding>() {

    override fun getZIndex(): Int {
        return 100
    }

    override fun setupViews() {
    }

    fun getDisplayMode(): Int {
        return binding.surface.displayMode
    }

    fun setDisplayMode(displayMode: Int) {
        binding.surface.setDisplayMode(displayMode)
        Logger.debug("zzzzz", "setDisplayMode w:${binding.surface.width} h:${binding.surface.height}")
    }

    /**
     * 获取渲染视图
     */
    val surfaceView: SurfaceView
        get() = binding.surface.getSurfaceView()

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
        VideoLayerEventType.VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SAR_CHANGED,
        VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON,
        VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF
    )

    override fun handleLayerEvent(event: VideoEvent) {
        super.handleLayerEvent(event)
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY -> {
                show()
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED -> {
                // Dimensions are read from the host's state inquirer at prepare time; with no host
                // or inquirer, each one falls back to 0.
                binding.surface.updateVideoSize(
                    host?.videoStateInquirer?.videoWidth ?: 0,
                    host?.videoStateInquirer?.videoHeight ?: 0
                )
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_VIDEO_SIZE_CHANGE -> {
                // Params must hold Int values under width and height; a missing key or a value of
                // another type makes the cast throw.
                val width = event.params["width"] as Int
                val height = event.params["height"] as Int
                binding.surface.updateVideoSize(width, height)
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_SAR_CHANGED -> {
                val num = event.params["num"] as Int
                val den = event.params["den"] as Int
                // Only positive parts are used, so a zero denominator never divides; e.g. num 4
                // and den 3 give a ratio of about 1.333.
                if (num > 0 && den > 0) {
                    binding.surface.setSampleAspectRatio(num.toFloat() / den.toFloat())
                }
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON -> {
                val usableHeight = event.params["usableHeight"] as Int
                val usableWidth = event.params["usableWidth"] as Int
                // Applied only when the root's params are FrameLayout.LayoutParams; reassigning
                // layoutParams makes the new size and gravity take effect.
                val params = binding.root.layoutParams as? FrameLayout.LayoutParams
                if (params != null) {
                    params.width = usableWidth
                    params.height = usableHeight
                    params.gravity = Gravity.BOTTOM
                    binding.root.layoutParams = params
                }
            }

            VideoLayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF -> {
                val params = binding.root.layoutParams as? FrameLayout.LayoutParams
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    params.gravity = Gravity.CENTER
                    binding.root.layoutParams = params
                }
            }
            else -> {}
        }
    }
}
