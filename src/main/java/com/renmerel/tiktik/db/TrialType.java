/*
 * Connects native callers to Dart-side methods over one static "db_channel" MethodChannel. The
 * first engine to attach creates the channel and records its messenger, and only that engine's
 * detach clears it. Calls coming from Dart are all answered notImplemented. Callers go through
 * INSTANCE: addWatchHistory sends a map and passes the reply to an optional result. The three
 * query methods follow the Kotlin suspend convention, wrapping the caller's continuation in a
 * SafeContinuation and resuming it through a Result class, or with null at once when no channel is
 * set.
 */
package com.renmerel.tiktik.db;

import com.renmerel.tiktik.util.DataDecoder;
import com.renmerel.tiktik.util.Logger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

/**
 * Database plugin talking to Flutter over the "db_channel" method channel.
 */
public final class TrialType implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String TAG;
    /**
     * Null until the first attach and again after the owning engine detaches; every outgoing call
     * checks it first.
     */
    private static MethodChannel channel;
    /** The messenger of the engine that made the channel. */
    private static BinaryMessenger messenger;

    /**
     * Private, so INSTANCE from the static block is the only instance.
     */
    private TrialType() {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel is shared by all engines and created only once
        synchronized (TrialType.class) {
            if (channel == null) {
                // Recorded so onDetachedFromEngine can tell whether the detaching engine is the
                // one that created the channel.
                messenger = flutterPluginBinding.getBinaryMessenger();
                channel = new MethodChannel(messenger, "db_channel");
                // Routes calls started from Dart to onMethodCall on this instance.
                channel.setMethodCallHandler(this);
            }
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the engine that made the shared channel clears it; calls made afterwards get no
        // answer from Flutter until another attach.
        if (channel != null && binding.getBinaryMessenger() == messenger) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // No method is handled in the Dart-to-native direction.
        result.notImplemented();
    }

    /**
     * Turns the channel reply to getWatchHistoryEpisode into a resume of the waiting coroutine,
     * with null standing for any error or unimplemented call.
     */
    public static final class WatchHistoryEpisodeResult implements MethodChannel.Result {
        final Continuation<Map<?, ?>> continuation;

        WatchHistoryEpisodeResult(Continuation<? super Map<?, ?>> continuation) {
            // The unchecked cast lets resumeWith take a Map; the generic type is not checked at
            // runtime.
            this.continuation = (Continuation<Map<?, ?>>) continuation;
        }

        @Override
        public void success(Object data) {
            Logger.log(TAG, "getWatchHistoryEpisode result："+ DataDecoder.stringify(data));
            // A reply that is neither null nor a Map throws ClassCastException here, before the
            // continuation is resumed.
            Map<?, ?> map = (data == null) ? null : (Map<?, ?>) data;
            // Result is an inline class, so the raw value is its successful form
            continuation.resumeWith(map);
        }

        @Override
        public void error(String code, String message, Object details) {
            // Errors are not passed on; the caller sees null, the same as a null reply or an
            // absent channel.
            continuation.resumeWith(null);
        }

        @Override
        public void notImplemented() {
            continuation.resumeWith(null);
        }
    }

    /**
     * Same pattern as WatchHistoryEpisodeResult, but for the List reply of querySeriesByEpisodeId.
     */
    public static final class SeriesByEpisodeResult implements MethodChannel.Result {
        final Continuation<List<?>> continuation;

        SeriesByEpisodeResult(Continuation<? super List<?>> continuation) {
            this.continuation = (Continuation<List<?>>) continuation;
        }

        @Override
        public void success(Object data) {
            Logger.log(TAG, "querySeriesByEpisodeId result："+ DataDecoder.stringify(data));
            List<?> list = (data == null) ? null : (List<?>) data;
            continuation.resumeWith(list);
        }

        @Override
        public void error(String code, String message, Object details) {
            continuation.resumeWith(null);
        }

        @Override
        public void notImplemented() {
            continuation.resumeWith(null);
        }
    }

    /**
     * Map-reply counterpart for querySeriesBySeriesId.
     */
    public static final class SeriesBySeriesResult implements MethodChannel.Result {
        final Continuation<Map<?, ?>> continuation;

        SeriesBySeriesResult(Continuation<? super Map<?, ?>> continuation) {
            this.continuation = (Continuation<Map<?, ?>>) continuation;
        }

        @Override
        public void success(Object data) {
            Logger.log(TAG, "querySeriesBySeriesIds result："+ DataDecoder.stringify(data));
            Map<?, ?> map = (data == null) ? null : (Map<?, ?>) data;
            continuation.resumeWith(map);
        }

        @Override
        public void error(String code, String message, Object details) {
            continuation.resumeWith(null);
        }

        @Override
        public void notImplemented() {
            continuation.resumeWith(null);
        }
    }

    /**
     * Fire-and-forget unless a result is passed; with no channel nothing is sent and the result is
     * answered notImplemented.
     */
    public final void addWatchHistory(HashMap<String, Object> hashMap, MethodChannel.Result result) {
        Logger.log(TAG, "addWatchHistory hashMap："+ DataDecoder.stringify(hashMap));
        if (channel != null) {
            // The reply goes straight to the caller's result; a null result discards it.
            channel.invokeMethod("addWatchHistory", hashMap, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }


    public final Object getWatchHistoryEpisode(Long episodeId, Continuation<? super Map<?, ?>> continuation) {
        // intercepted makes the resume run through the caller's dispatcher; SafeContinuation lets
        // a resume that comes before getOrThrow be returned directly instead of suspending.
        SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        // With no channel the caller resumes with null, as for an unanswered call.
        if (channel != null) {
            channel.invokeMethod("getWatchHistoryEpisode",
		            MapsKt.mapOf(TuplesKt.to("episodeId", episodeId)),
		            new WatchHistoryEpisodeResult(safeContinuation));
        } else {
            safeContinuation.resumeWith(null);
        }
	    // Yields the value if it is already there (channel answered synchronously or no channel),
	    // otherwise COROUTINE_SUSPENDED, telling the Kotlin caller to wait until a Result callback
	    // resumes it.
	    Object result = safeContinuation.getOrThrow();
	    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
		    // Reports the suspension to the coroutine debug probes; the returned value is
		    // unchanged.
		    DebugProbesKt.probeCoroutineSuspended(continuation);
	    }
	    return result;
    }



    public final Object querySeriesByEpisodeId(String episodeId, Continuation<? super List<?>> continuation) {
	    // Same suspend pattern as getWatchHistoryEpisode, keyed by episodeId as a String and
	    // expecting a List reply.
	    SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        if (channel != null) {
            channel.invokeMethod("querySeriesByEpisodeId",
                    MapsKt.mapOf(TuplesKt.to("episodeId", episodeId)),
                    new SeriesByEpisodeResult(safeContinuation));
        } else {
            safeContinuation.resumeWith(null);
        }
	    Object result = safeContinuation.getOrThrow();
	    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
		    DebugProbesKt.probeCoroutineSuspended(continuation);
	    }
	    return result;
    }


	public final Object querySeriesBySeriesId(String seriesId, Continuation<? super Map<?, ?>> continuation) {
		// Same suspend pattern again, keyed by seriesId and expecting a Map reply.
		SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
		if (channel != null) {
			channel.invokeMethod("querySeriesBySeriesId",
					MapsKt.mapOf(TuplesKt.to("seriesId", seriesId)),
					new SeriesBySeriesResult(safeContinuation));
		} else {
			safeContinuation.resumeWith(null);
		}
		Object result = safeContinuation.getOrThrow();
		if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			DebugProbesKt.probeCoroutineSuspended(continuation);
		}
		return result;
	}


    /**
     * Single shared instance; all state lives in static fields, so every caller sees the same
     * channel.
     */
    public static final TrialType INSTANCE;

    public static final String getTag() {
        return TAG;
    }

    static {
        // The constructor does not read TAG, so creating INSTANCE before TAG is assigned does not
        // expose an unset tag.
        INSTANCE = new TrialType();
        TAG = "DBPlugin";
    }
}
