package com.renmerel.tiktik.db

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The watch-history database plugin (TrialType, channel "db_channel") with Kotlin suspend entry
 * points. The answers come from the Flutter side, which keeps the database.
 */
object DefaultPluginHolder : FlutterPlugin by TrialType.INSTANCE {
    /**
     * Set only by the first engine attached, and cleared when that engine detaches.
     */
    private var channel: MethodChannel? = null
    private var messenger: BinaryMessenger? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // TrialType attaches to every engine, while this object's channel follows only the first.
        TrialType.INSTANCE.onAttachedToEngine(binding)
        // like TrialType's channel: the first engine's, until that engine detaches
        if (channel == null) {
            messenger = binding.binaryMessenger
            channel = MethodChannel(binding.binaryMessenger, "db_channel")
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        TrialType.INSTANCE.onDetachedFromEngine(binding)
        // Detaching any other engine leaves the channel in place. Once the first engine detaches,
        // the next engine attached takes over the channel.
        if (binding.binaryMessenger == messenger) channel = null
    }

    fun addWatchHistory(history: HashMap<String, Any?>, result: MethodChannel.Result?) {
        TrialType.INSTANCE.addWatchHistory(history, result)
    }

    /** "progress" and "totalDuration" (seconds) of the episode's history, or null. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getWatchHistoryEpisode(episodeId: Long?): Map<Any?, Any?>? =
        TrialType.INSTANCE.getWatchHistoryEpisode(episodeId) as Map<Any?, Any?>?

    suspend fun querySeriesByEpisodeId(episodeId: String?): List<*>? =
        TrialType.INSTANCE.querySeriesByEpisodeId(episodeId)

    suspend fun querySeriesBySeriesId(seriesId: String?): Map<*, *>? =
        TrialType.INSTANCE.querySeriesBySeriesId(seriesId)

    /**
     * The subtitles downloaded with the episode: maps with "subtitlePath", "language",
     * "languageAbbr" and "translateType"; null without an engine or an answer.
     */
    suspend fun getDownloadedSubtitles(episodeId: String): List<*>? {
        // Without an attached engine the call gives null at once instead of waiting for an answer.
        val channel = channel ?: return null
        return suspendCancellableCoroutine { continuation ->
            channel.invokeMethod("getDownloadedSubtitles", mapOf("episodeId" to episodeId), object : MethodChannel.Result {
                // Every kind of answer resumes the caller. A result that is not a list gives null,
                // as an error or a missing handler does.
                override fun success(result: Any?) = continuation.resume(result as? List<*>)
                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = continuation.resume(null)
                override fun notImplemented() = continuation.resume(null)
            })
        }
    }
}
