package com.renmerel.tiktik.video.layer

/**
 * 在协程中加载 CaptionLayer 的字幕
 */
internal class CaptionLayerCoroutine(private val layer: CaptionLayer) {
    /**
     * Suspends until the layer's loadCaptions returns, and passes its result straight through.
     */
    suspend operator fun invoke() = layer.loadCaptions()
}
