/*
 * Wraps a TTVideoEngine as a PlayerController. setDisplay builds the engine when none exists,
 * binds the surface and media source and prepares it, while prepare swaps a new item onto an
 * existing engine. Engine callbacks update the loading and prepared flags and are passed on to the
 * single PlayerListener. A handler loop posts message 201 every 500 ms to report progress while
 * playing; it starts on playing and on seek completion, and stops on error, completion, seek and
 * release. When a PlayRequest is given, showing this player releases the other registered
 * controllers.
 */
package com.renmerel.tiktik.video.playback;

import android.content.Context;
import android.os.Message;
import android.view.SurfaceView;

import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.util.CallbackHandler;
import com.renmerel.tiktik.util.Logger;
import com.renmerel.tiktik.util.StringCodec;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineSimpleCallback;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Map;

public final class TtPlayerController extends VideoEngineSimpleCallback implements PlayerStatus, PlayerController, SeekCompletionListener {
    /**
     * Set while the engine reports a stalled load, and cleared when it reports playable or an
     * error; isLoading returns it.
     */
    private boolean loading;
    /**
     * Records the caller's pause. onPrepared starts playback only when this is false, so a pause()
     * before preparation finishes keeps the video paused.
     */
    private boolean paused;
    /**
     * True from onPrepared until the next prepare, a setDisplay that builds an engine, or release.
     * While it is false, position and duration read 0 and the state checks return false.
     */
    private boolean prepared;
    /**
     * Created by setDisplay and set to null by release, so every use goes through a null check.
     */
    private TTVideoEngine engine;
    /**
     * Stops the surface holder from being set more than once per engine; release clears it.
     */
    private boolean surfaceAttached;
    /**
     * May be null, in which case no other controllers are released.
     */
    private final PlayRequest registry;
    private final Context context;
    private final String TAG;
    private PlayerListener listener;
    private VideoItem videoItem;
    private final CallbackHandler.MessageListener handlerCallback;
    private CallbackHandler handler;
    /**
     * Kept on the controller, so a speed set before the engine exists, or before a release, is
     * applied to the next engine in setDisplay.
     */
    private PlaybackParams playbackParams;


    // message 201 is the periodic progress tick
    private static void handleProgressMessage(TtPlayerController controller, Message message) {
        // Messages other than 201 are ignored. With no engine, position and duration both read 0.
        if(message.what == 201) {
            TTVideoEngine engine = controller.engine;
            int current;
            if(engine == null) {
                current = 0;
            } else {
                current = engine.getCurrentPlaybackTime();
            }

            TTVideoEngine durationEngine = controller.engine;
            int duration = 0;
            if(durationEngine != null) {
                duration = durationEngine.getDuration();
            }

            // Clamps the position to the duration, so the listener never sees progress past the
            // end; for example, 10250 against 10000 reports 10000.
            if(current >= duration) {
                current = duration;
            }

            PlayerListener listener = controller.listener;
            if(listener != null) {
                listener.onProgress(controller, controller.videoItem, current, duration);
            }

            // Reposts itself every 500 ms only while playing, so a pause or a completion ends the
            // loop at the next tick without an explicit stop.
            if(controller.isPlaying()) {
                CallbackHandler handler = controller.handler;
                if(handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(201), 500L);
                }
            }
        }
    }

    private final void handleBufferEnd() {
        Logger.log(this.TAG, "onBufferEnd");
        this.loading = false;
        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onBufferEnd(this, this.videoItem);
        }
    }

    private final void handleBufferError() {
        Logger.log(this.TAG, "onBufferError");
        this.loading = false;
        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onBufferError(this, this.videoItem);
        }
    }

    private final void handleBufferStart() {
        Logger.log(this.TAG, "onBufferStart");
        this.loading = true;
        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onBufferStart(this, this.videoItem);
        }
    }

    /**
     * Removes queued 201 ticks, which ends the loop until startProgressUpdates runs again.
     */
    private final void stopProgressUpdates() {
        CallbackHandler handler = this.handler;
        if(handler != null) {
            handler.removeMessages(201);
        }
    }

    /**
     * Zero or negative values set start time 0 (for example, -300 becomes 0); positive values are
     * narrowed to int.
     */
    private final void applyStartTime(long time) {
        Logger.log("preparedToSeek " + time);
        TTVideoEngine engine;
        if(time > 0L) {
            engine = this.engine;
            if(engine != null) {
                engine.setStartTime((int)time);
            }
        } else {
            engine = this.engine;
            if(engine != null) {
                engine.setStartTime(0);
            }
        }
    }

    /**
     * Removing pending ticks before posting an immediate one keeps a single loop. Without it, each
     * call would add another loop and multiply the update rate.
     */
    private final void startProgressUpdates() {
        CallbackHandler handler = this.handler;
        if(handler != null) {
            handler.removeMessages(201);
        }

        handler = this.handler;
        if(handler != null) {
            handler.sendEmptyMessage(201);
        }
    }

    /**
     * With no engine, the flag is only cleared. Otherwise the holder of the first view is set once
     * per engine, and later views are ignored until release clears the flag.
     */
    private final void attachSurface(SurfaceView surfaceView) {
        TTVideoEngine engine = this.engine;
        if(engine == null) {
            this.surfaceAttached = false;
        } else {
            if(!this.surfaceAttached) {
                this.surfaceAttached = true;
                engine = this.engine;
                if(engine != null) {
                    engine.setSurfaceHolder(surfaceView.getHolder());
                }
            }
        }
    }

    @Override
    public boolean isPrepared() {
        return this.prepared;
    }

    /**
     * A speed of -1 is treated as unset and replaced by 1.0 in the stored params, so this getter
     * can write.
     */
    public float getPlaybackSpeed() {
        if(this.playbackParams.getSpeed() == -1.0F) {
            this.playbackParams.setSpeed(1.0F);
        }

        return this.playbackParams.getSpeed();
    }

    public boolean isLooping() {
        TTVideoEngine engine = this.engine;
        boolean looping = false;
        if(engine != null && engine.isLooping()) {
            looping = true;
        }

        return looping;
    }

    /**
     * Clears the pause flag, sets start time 0 and calls play on the engine.
     */
    @Override
    public void reset() {
        this.paused = false;
        TTVideoEngine engine = this.engine;
        if(engine != null) {
            engine.setStartTime(0);
        }

        engine = this.engine;
        if(engine != null) {
            engine.play();
        }

    }

    @Override
    public void setDisplay(long start, SurfaceView surfaceView) {
        // Releases every other registered controller first. The first call, with no engine, builds
        // one, binds this view's surface, registers the engine callbacks, sets the item's source
        // and start, applies the stored speed, turns looping off and reports onCallPlay; later
        // calls skip all of this. Every call ends by preparing the engine and registering this
        // controller.
        Intrinsics.checkNotNullParameter(surfaceView, "surfaceView");
        PlayRequest registry = this.registry;
        if(registry != null) {
            registry.releaseOthersAndRegister(this);
        }

        TTVideoEngine engine;
        if(this.engine == null) {
            this.engine = new TTVideoEngine(this.context, 0);
            this.attachSurface(surfaceView);
            engine = this.engine;
            if(engine != null) {
                engine.setVideoEngineSimpleCallback(this);
            }

            VideoItem videoItem = this.videoItem;
            if(videoItem != null) {
                String mediaUrl = videoItem.getMediaUrl();
                if(mediaUrl != null) {
                    // A source starting with http goes through the engine's data loader under a
                    // key encoded from the same URL. Any other value is taken as a local file
                    // path.
                    if(mediaUrl.startsWith("http")) {
                        engine = this.engine;
                        if(engine != null) {
                            engine.setIntOption(160, 1);
                        }

                        engine = this.engine;
                        if(engine != null) {
                            engine.setIntOption(12, 20);
                        }

                        engine = this.engine;
                        if(engine != null) {
                            VideoItem urlItem = this.videoItem;
                            String url = urlItem == null ? null : urlItem.getMediaUrl();
                            VideoItem keyItem = this.videoItem;
                            String key = StringCodec.encode(keyItem == null ? null : keyItem.getMediaUrl());
                            engine.setDirectUrlUseDataLoader(url, key);
                        }

                        this.applyStartTime(start);
                    } else {
                        File videoFile = new File(mediaUrl);
                        Logger.log(this.TAG, "videoFile exists:" + videoFile.exists() + " path:" + videoFile.getAbsolutePath());
                        engine = this.engine;
                        if(engine != null) {
                            engine.setLocalURL(videoFile.getAbsolutePath());
                        }

                        this.applyStartTime(start);
                    }
                }
            }

            // onPrepared sets this back to true once the engine finishes preparing.
            this.prepared = false;
            engine = this.engine;
            if(engine != null) {
                engine.setPlaybackParams(this.playbackParams);
            }

            engine = this.engine;
            if(engine != null) {
                engine.setLooping(false);
            }

            PlayerListener listener = this.listener;
            if(listener != null) {
                listener.onCallPlay(this, this.videoItem);
            }
        }

        engine = this.engine;
        if(engine != null) {
            engine.prepare();
        }

        registry = this.registry;
        if(registry != null) {
            registry.register(this);
        }

    }

    @Override
    public void addListener(PlayerListener videoPlayListener) {
        Intrinsics.checkNotNullParameter(videoPlayListener, "videoPlayListener");
        this.listener = videoPlayListener;
    }

    @Override
    public void prepare(VideoItem videoItem, long start, boolean autoPlay) {
        // Stores the new item. Its source and start reach the engine only when an engine exists;
        // otherwise nothing is prepared until setDisplay builds one and applies the stored item.
        this.videoItem = videoItem;
        if (videoItem != null) {
            String mediaUrl = videoItem.getMediaUrl();
            if (mediaUrl != null) {
                if (mediaUrl.startsWith("http")) {
                    TTVideoEngine engine = this.engine;
                    if (engine != null) {
                        engine.setIntOption(160, 1);
                    }

                    engine = this.engine;
                    if (engine != null) {
                        VideoItem urlItem = this.videoItem;
                        String url = urlItem == null ? null : urlItem.getMediaUrl();
                        VideoItem keyItem = this.videoItem;
                        String key = StringCodec.encode(keyItem == null ? null : keyItem.getMediaUrl());
                        engine.setDirectUrlUseDataLoader(url, key);
                    }

                    this.applyStartTime(start);
                } else {
                    File videoFile = new File(mediaUrl);
                    Logger.log(this.TAG, "videoFile exists:" + videoFile.exists() + " path:" + videoFile.getAbsolutePath());
                    TTVideoEngine engine = this.engine;
                    if (engine != null) {
                        engine.setLocalURL(videoFile.getAbsolutePath());
                    }

                    this.applyStartTime(start);
                }
            }
        }

        this.prepared = false;
        TTVideoEngine engine = this.engine;
        if (engine != null) {
            engine.prepare();
        }


        PlayRequest registry = this.registry;
        if (registry != null) {
            registry.register(this);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Reads 0 until onPrepared has run, and also when there is no engine.
        long result = 0L;
        if(!this.prepared) {
            return 0L;
        } else {
            TTVideoEngine engine = this.engine;
            if(engine != null) {
                result = (long)engine.getCurrentPlaybackTime();
            }

            return result;
        }
    }

    @Override
    public long getDuration() {
        // Follows the same rule as getCurrentPosition: 0 before onPrepared or without an engine.
        long result = 0L;
        if(!this.prepared) {
            return 0L;
        } else {
            TTVideoEngine engine = this.engine;
            if(engine != null) {
                result = (long)engine.getDuration();
            }

            return result;
        }
    }

    @Override
    public float getSpeed() {
        return this.getPlaybackSpeed();
    }

    @Override
    public int getVideoHeight() {
        TTVideoEngine engine = this.engine;
        return engine == null ? 0 : engine.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        TTVideoEngine engine = this.engine;
        return engine == null ? 0 : engine.getVideoWidth();
    }

    @Override
    public boolean isCompleted() {
        // True only when prepared and the engine's playback state is 0, the state
        // onPlaybackStateChanged logs as stopped.
        boolean completed = this.prepared;
        TTVideoEngine engine;
        if(completed) {
            engine = this.engine;
            if (engine == null || engine.getPlaybackState() != 0) {
                completed = false;
            } else {
                completed = true;
            }

            return completed;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public boolean isPlaying() {
        // True only when prepared and the playback state is 1, logged as playing; the progress
        // loop checks this to decide whether to continue.
        boolean playing = this.prepared;
        TTVideoEngine engine;
        if(playing) {
            engine = this.engine;
            if (engine == null || engine.getPlaybackState() != 1) {
                playing = false;
            } else {
                playing = true;
            }

            return playing;
        } else {
            return false;
        }
    }

    @Override
    public void onABRPredictBitrate(int mediaType, int bitrate) {
    }

    /**
     * These engine callbacks are left empty; buffering is tracked through onLoadStateChanged
     * instead.
     */
    @Override
    public void onBufferEnd(int code) {
    }

    @Override
    public void onBufferStart(int reason, int afterFirstFrame, int action) {
    }

    @Override
    public void onCompletion(TTVideoEngine engine) {
        // At the end of playback the progress loop stops unless the engine loops, so looping
        // playback keeps reporting progress.
        if(!this.isLooping()) {
            this.stopProgressUpdates();
        }

        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onPlayCompleted(this, this.videoItem);
        }

    }

    @Override
    public void onCompletion(boolean success) {
        // Seek result from seekTo. It restarts the progress loop that seekTo stopped, but only
        // while playback is running, then reports whether the seek succeeded.
        if(this.isPlaying()) {
            this.startProgressUpdates();
        }

        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onSeekComplete(this, this.videoItem, success);
        }

    }

    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        // Logs the description, code and internal code. The listener gets only the description, or
        // null when the error is null.
        StringBuilder message = new StringBuilder().append("onError：")
                .append(error == null ? null : error.description).append(" errorCode：")
                .append(error == null ? null : Integer.valueOf(error.code)).append(" internalCode：")
                .append(error == null ? null : Integer.valueOf(error.internalCode));
        Logger.log(this.TAG, message.toString());
        PlayerListener listener = this.listener;
        if (listener != null) {
            listener.onError(this, this.videoItem, error == null ? null : error.description);
        }

    }

    @Override
    public void onFrameDraw(int frameCount, Map<?, ?> extra) {
    }

    @Override
    public void onLoadStateChanged(TTVideoEngine engine, int state) {
        Logger.log(this.TAG, "onLoadStateChanged：" + state);
        // Maps load states to buffering: 1 ends buffering, 2 starts it and 3 reports a buffer
        // error. Any other state is only logged.
        switch(state) {
            case 1:
                Logger.log(this.TAG, "load_state_changed -> playable");
                this.handleBufferEnd();
                break;
            case 2:
                Logger.log(this.TAG, "load_state_changed -> stalled");
                this.handleBufferStart();
                break;
            case 3:
                Logger.log(this.TAG, "load_state_changed -> error");
                this.handleBufferError();
        }

    }

    @Override
    public void onPlaybackStateChanged(TTVideoEngine engine, int state) {
        // State 1 starts the progress loop and state 3 stops it. Pause (2) leaves the loop to end
        // itself at its next tick.
        switch(state) {
            case 0:
                Logger.log(this.TAG, "play_back_state_changed -> stopped");
                break;
            case 1:
                Logger.log(this.TAG, "play_back_state_changed -> playing");
                this.startProgressUpdates();
                PlayerListener playingListener = this.listener;
                if(playingListener != null) {
                    playingListener.onPlaying(this, this.videoItem);
                }
                break;
            case 2:
                Logger.log(this.TAG, "play_back_state_changed -> paused");
                PlayerListener pausedListener = this.listener;
                if(pausedListener != null) {
                    pausedListener.onPaused(this, this.videoItem);
                }
                break;
            case 3:
                Logger.log(this.TAG, "play_back_state_changed -> error");
                this.stopProgressUpdates();
        }

    }

    @Override
    public void onPrepare(TTVideoEngine engine) {
        Logger.log(this.TAG, "onPrepare");
        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onPrepare(this, this.videoItem);
        }
    }

    @Override
    public void onPrepared(TTVideoEngine engine) {
        Logger.log(this.TAG, "onPrepared");
        // Marks the player ready and starts playback unless pause() was called, then notifies the
        // listener.
        this.prepared = true;
        if(!this.paused) {
            TTVideoEngine current = this.engine;
            if(current != null) {
                current.play();
            }
        }

        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onPrepared(this, this.videoItem);
        }

    }

    @Override
    public void onRenderStart(TTVideoEngine engine) {
        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onRenderStart(this, this.videoItem);
        }

    }

    @Override
    public void onSARChanged(int num, int den) {
        Logger.log(this.TAG, "onSARChanged num：" + num + " den：" + den);
        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onSarChanged(this, this.videoItem, num, den);
        }
    }

    @Override
    public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
        PlayerListener listener = this.listener;
        if(listener != null) {
            listener.onVideoSizeChanged(this, this.videoItem, width, height);
        }

    }

    @Override
    public void onVideoStreamBitrateChanged(Resolution resolution, int bitrate) {
    }

    @Override
    public void onVideoURLRouteFailed(com.ss.ttvideoengine.utils.Error error, String url) {
    }

    @Override
    public void pause() {
        TTVideoEngine engine = this.engine;
        if(engine != null) {
            engine.pause();
        }

        this.paused = true;
    }

    @Override
    public void play() {
        this.paused = false;
        TTVideoEngine engine = this.engine;
        if(engine != null) {
            engine.play();
        }

    }

    @Override
    public void release() {
        // Does nothing when there is no engine. Otherwise the listener hears onPreRelease before
        // the engine is torn down and onReleased after. The flags are reset, so the next
        // setDisplay builds and binds a fresh engine from the stored item and speed.
        TTVideoEngine engine = this.engine;
        if (engine != null) {
            PlayerListener listener = this.listener;
            if (listener != null) {
                listener.onPreRelease(this, this.videoItem);
            }

            this.stopProgressUpdates();
            this.prepared = false;
            this.surfaceAttached = false;
            engine.releaseAsync();
            this.engine = null;
            listener = this.listener;
            if (listener != null) {
                listener.onReleased(this, this.videoItem);
            }
        }

    }

    @Override
    public void seekTo(long timeMs) {
        // Ignored without an engine. Progress ticks stop during the seek, the position is narrowed
        // to int, and the result arrives in onCompletion(boolean).
        TTVideoEngine engine = this.engine;
        if(engine != null) {
            this.stopProgressUpdates();
            engine.seekTo((int) timeMs, this);
            PlayerListener listener = this.listener;
            if(listener != null) {
                listener.onSeekTo(this, this.videoItem, timeMs);
            }
        }
    }

    @Override
    public void setSpeed(float speed) {
        // The speed is stored even without an engine, so it still applies once setDisplay creates
        // one.
        this.playbackParams.setSpeed(speed);
        TTVideoEngine engine = this.engine;
        if(engine != null) {
            engine.setPlaybackParams(this.playbackParams);
        }

    }

    public TtPlayerController(Context context, VideoItem videoItem, PlayRequest registry) {
        super();
        // Rejects a null context; the item and the registry may be null. The handler routes every
        // message through handleProgressMessage for this controller.
        Intrinsics.checkNotNullParameter(context, "mContext");

        this.TAG = "VideoController";
        this.playbackParams = new PlaybackParams();
        this.handlerCallback = message -> handleProgressMessage(this, message);
        this.context = context;
        this.videoItem = videoItem;
        this.registry = registry;
        this.handler = new CallbackHandler(this.handlerCallback);
    }
}
