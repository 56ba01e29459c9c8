// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.TTVideoEngine (the SDK is not served). Android's
// MediaPlayer does the playing; the engine reports prepare, prepared, render start, playback and load
// states, buffering, video size, seek completion, completion and errors to the callbacks set on it, on
// the main thread. It has no data loader and no preloader: a URL given for the data loader is played
// directly, and a preload task ends at once with an error.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.utils.Error;

import java.io.IOException;

public class TTVideoEngine {

    // Playback states, as getPlaybackState and onPlaybackStateChanged give them.
    private static final int PLAYBACK_STATE_STOPPED = 0;
    private static final int PLAYBACK_STATE_PLAYING = 1;
    private static final int PLAYBACK_STATE_PAUSED = 2;
    private static final int PLAYBACK_STATE_ERROR = 3;

    // Load states, as onLoadStateChanged gives them.
    private static final int LOAD_STATE_UNKNOWN = 0;
    private static final int LOAD_STATE_PLAYABLE = 1;
    private static final int LOAD_STATE_STALLED = 2;
    private static final int LOAD_STATE_ERROR = 3;

    // PreLoaderItemCallBackInfo key of a preload task that failed.
    private static final int PRELOAD_KEY_ERROR = 3;

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VideoEngineListener listener;
    private VideoEngineSimpleCallback simpleCallback;
    private SARChangeListener sarChangeListener;
    private SeekCompletionListener pendingSeek;
    private SurfaceHolder surfaceHolder;

    private String source;
    private int startTime;
    private boolean looping;
    private boolean muted;
    // Negative until set: full gain and the player's own speed.
    private float leftVolume = -1f;
    private float rightVolume = -1f;
    private float speed = -1f;

    private int playbackState = PLAYBACK_STATE_STOPPED;
    private int loadState = LOAD_STATE_UNKNOWN;
    private boolean preparing;
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean completed;
    private boolean renderStarted;
    private boolean released;
    private int reportedWidth;
    private int reportedHeight;
    // Bumped whenever the source is (re)started, stopped or released, so posted reports of an older
    // run are dropped.
    private int generation;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!released && holder == surfaceHolder) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!released && holder == surfaceHolder) {
                player.setDisplay(null);
            }
        }
    };

    /**
     * type picks the SDK's own player or the system one; here it is always the system player.
     */
    public TTVideoEngine(Context context, int type) {
        this.context = context;
        player.setOnPreparedListener(mp -> onPlayerPrepared());
        player.setOnCompletionListener(mp -> onPlayerCompleted());
        player.setOnSeekCompleteListener(mp -> onPlayerSeekComplete());
        player.setOnInfoListener((mp, what, extra) -> onPlayerInfo(what));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) {
                listener.onBufferingUpdate(this, percent);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> reportVideoSize(width, height));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra, "MediaPlayer error what:" + what + " extra:" + extra);
            return true;
        });
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setVideoEngineSimpleCallback(VideoEngineSimpleCallback callback) {
        this.simpleCallback = callback;
    }

    public void setSARChangeListener(SARChangeListener listener) {
        this.sarChangeListener = listener;
    }

    /**
     * The video is drawn on the holder's surface while it exists.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
        if (released) {
            return;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder == null) {
            player.setDisplay(null);
            return;
        }
        holder.addCallback(surfaceCallback);
        Surface surface = holder.getSurface();
        if (surface != null && surface.isValid()) {
            player.setDisplay(holder);
        }
    }

    /**
     * Options tune the SDK's own player and data loader (160 = 1 turns the data loader on). This
     * stand-in has neither, so no option changes what it does.
     */
    public void setIntOption(int key, int value) {
    }

    /**
     * key names the URL's data in the data loader's cache; with no data loader the URL is played
     * directly.
     */
    public void setDirectUrlUseDataLoader(String url, String key) {
        this.source = url;
    }

    public void setLocalURL(String path) {
        this.source = path;
    }

    /**
     * Position in ms that the next prepare starts at, and that play starts again from after the
     * end was reached.
     */
    public void setStartTime(int startTime) {
        this.startTime = Math.max(0, startTime);
    }

    /**
     * Opens the source. onPrepare is reported at once; onPrepared, or onError, follows once the
     * player has opened it.
     */
    public void prepare() {
        if (released) {
            return;
        }
        generation++;
        player.reset();
        preparing = false;
        prepared = false;
        completed = false;
        renderStarted = false;
        reportedWidth = 0;
        reportedHeight = 0;
        loadState = LOAD_STATE_UNKNOWN;
        answerPendingSeek(false);
        setPlaybackState(PLAYBACK_STATE_STOPPED);
        if (simpleCallback != null) {
            simpleCallback.onPrepare(this);
        }
        if (listener != null) {
            listener.onPrepare(this);
        }
        if (source == null) {
            post(() -> fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED, "no source set"));
            return;
        }
        try {
            player.setDataSource(source);
            player.setLooping(looping);
            applyVolume();
            preparing = true;
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            preparing = false;
            post(() -> fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO, String.valueOf(e)));
        }
    }

    /**
     * Starts or resumes. Before the source is open, playback starts once it is (preparing it first
     * if nobody did).
     */
    public void play() {
        if (released) {
            return;
        }
        if (prepared) {
            if (playbackState != PLAYBACK_STATE_PLAYING) {
                startPlayback();
            }
        } else {
            playWhenPrepared = true;
            if (!preparing) {
                prepare();
            }
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && playbackState == PLAYBACK_STATE_PLAYING) {
            player.pause();
            setPlaybackState(PLAYBACK_STATE_PAUSED);
        }
    }

    /**
     * Closes the source; play or prepare opens it again.
     */
    public void stop() {
        if (released) {
            return;
        }
        generation++;
        player.reset();
        preparing = false;
        prepared = false;
        playWhenPrepared = false;
        completed = false;
        loadState = LOAD_STATE_UNKNOWN;
        answerPendingSeek(false);
        setPlaybackState(PLAYBACK_STATE_STOPPED);
    }

    /**
     * Frees the player. Nothing is reported after this, and every later call is ignored.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        generation++;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        player.release();
        listener = null;
        simpleCallback = null;
        sarChangeListener = null;
        pendingSeek = null;
    }

    /**
     * This stub releases at once on the calling thread before returning, unlike the SDK, whose
     * releaseAsync frees the player in the background.
     */
    public void releaseAsync() {
        release();
    }

    /**
     * The listener hears true once the player has moved to the position, and false when the seek
     * could not be made (no open source) or a later seek or a stop replaced it.
     */
    public void seekTo(int position, SeekCompletionListener listener) {
        if (!prepared) {
            if (listener != null) {
                handler.post(() -> listener.onCompletion(false));
            }
            return;
        }
        answerPendingSeek(false);
        pendingSeek = listener;
        completed = false;
        seekPlayer(position);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (!released) {
            player.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return looping;
    }

    public void setIsMute(boolean mute) {
        this.muted = mute;
        applyVolume();
    }

    /**
     * Volumes are on the scale of getMaxVolume.
     */
    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
        applyVolume();
    }

    /**
     * The media stream's maximum volume on this device.
     */
    public float getMaxVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager == null ? 0 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max > 0 ? max : 1f;
    }

    /**
     * A speed of 0 or less (the params' -1 means unset) leaves the speed as it is.
     */
    public void setPlaybackParams(PlaybackParams params) {
        if (params == null || params.getSpeed() <= 0f) {
            return;
        }
        this.speed = params.getSpeed();
        if (playbackState == PLAYBACK_STATE_PLAYING) {
            applySpeed();
        }
    }

    /**
     * Position in ms; 0 while no source is open.
     */
    public int getCurrentPlaybackTime() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * Duration in ms; 0 while no source is open or when it has no known duration.
     */
    public int getDuration() {
        return prepared ? Math.max(0, player.getDuration()) : 0;
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    /**
     * 0 stopped (also once the end is reached), 1 playing, 2 paused, 3 error.
     */
    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * There is no preloader: the task ends with an error.
     */
    public static void addTask(PreloaderVidItem item) {
        reportPreloadFailure(item.callBackListener);
    }

    public static void addTask(PreloaderURLItem item) {
        reportPreloadFailure(item.callBackListener);
    }

    /**
     * The model names no resolutions, so the wanted one stands.
     */
    public static Resolution findDefaultResolution(VideoModel model, Resolution resolution) {
        return resolution;
    }

    private static void reportPreloadFailure(IPreLoaderItemCallBackListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.preloadItemInfo(new PreLoaderItemCallBackInfo(PRELOAD_KEY_ERROR)));
        }
    }

    private void onPlayerPrepared() {
        preparing = false;
        prepared = true;
        if (startTime > 0) {
            seekPlayer(startTime);
        }
        reportVideoSize(player.getVideoWidth(), player.getVideoHeight());
        // MediaPlayer's video size is already the display size, so its samples count as square.
        if (sarChangeListener != null) {
            sarChangeListener.onSARChanged(1, 1);
        }
        if (simpleCallback != null) {
            simpleCallback.onSARChanged(1, 1);
        }
        setLoadState(LOAD_STATE_PLAYABLE);
        if (simpleCallback != null) {
            simpleCallback.onPrepared(this);
        }
        if (listener != null) {
            listener.onPrepared(this);
        }
        if (playWhenPrepared && prepared && playbackState != PLAYBACK_STATE_PLAYING) {
            startPlayback();
        }
    }

    private void onPlayerCompleted() {
        completed = true;
        setPlaybackState(PLAYBACK_STATE_STOPPED);
        if (simpleCallback != null) {
            simpleCallback.onCompletion(this);
        }
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    private void onPlayerSeekComplete() {
        answerPendingSeek(true);
    }

    private boolean onPlayerInfo(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (!renderStarted) {
                    renderStarted = true;
                    if (simpleCallback != null) {
                        simpleCallback.onRenderStart(this);
                    }
                    if (listener != null) {
                        listener.onRenderStart(this);
                    }
                }
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setLoadState(LOAD_STATE_STALLED);
                if (simpleCallback != null) {
                    simpleCallback.onBufferStart(0, renderStarted ? 1 : 0, 0);
                }
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                setLoadState(LOAD_STATE_PLAYABLE);
                if (simpleCallback != null) {
                    simpleCallback.onBufferEnd(0);
                }
                return true;
            default:
                return false;
        }
    }

    private void fail(int code, int internalCode, String description) {
        preparing = false;
        prepared = false;
        playWhenPrepared = false;
        answerPendingSeek(false);
        if (loadState == LOAD_STATE_STALLED) {
            setLoadState(LOAD_STATE_ERROR);
        }
        setPlaybackState(PLAYBACK_STATE_ERROR);
        Error error = new Error(code, internalCode, description);
        if (simpleCallback != null) {
            simpleCallback.onError(error);
        }
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void startPlayback() {
        playWhenPrepared = false;
        if (completed) {
            completed = false;
            if (startTime > 0) {
                seekPlayer(startTime);
            }
        }
        player.start();
        applySpeed();
        setPlaybackState(PLAYBACK_STATE_PLAYING);
    }

    private void seekPlayer(int position) {
        try {
            player.seekTo((long) position, MediaPlayer.SEEK_CLOSEST);
        } catch (IllegalStateException e) {
            answerPendingSeek(false);
        }
    }

    private void answerPendingSeek(boolean success) {
        SeekCompletionListener seek = pendingSeek;
        pendingSeek = null;
        if (seek != null) {
            if (success) {
                seek.onCompletion(true);
            } else {
                handler.post(() -> seek.onCompletion(false));
            }
        }
    }

    private void reportVideoSize(int width, int height) {
        if (width <= 0 || height <= 0 || (width == reportedWidth && height == reportedHeight)) {
            return;
        }
        reportedWidth = width;
        reportedHeight = height;
        if (simpleCallback != null) {
            simpleCallback.onVideoSizeChanged(this, width, height);
        }
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height);
        }
    }

    private void setPlaybackState(int state) {
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        if (simpleCallback != null) {
            simpleCallback.onPlaybackStateChanged(this, state);
        }
        if (listener != null) {
            listener.onPlaybackStateChanged(this, state);
        }
    }

    private void setLoadState(int state) {
        if (state == loadState) {
            return;
        }
        loadState = state;
        if (simpleCallback != null) {
            simpleCallback.onLoadStateChanged(this, state);
        }
        if (listener != null) {
            listener.onLoadStateChanged(this, state);
        }
    }

    private void applyVolume() {
        if (released) {
            return;
        }
        float max = getMaxVolume();
        float left = muted ? 0f : leftVolume < 0f ? 1f : Math.min(1f, leftVolume / max);
        float right = muted ? 0f : rightVolume < 0f ? 1f : Math.min(1f, rightVolume / max);
        player.setVolume(left, right);
    }

    private void applySpeed() {
        if (speed <= 0f) {
            return;
        }
        try {
            player.setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // The player keeps its speed when it can't take this one.
        }
    }

    private void post(Runnable report) {
        int run = generation;
        handler.post(() -> {
            if (run == generation && !released) {
                report.run();
            }
        });
    }
}
