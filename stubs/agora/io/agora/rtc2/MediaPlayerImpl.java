// Part of the stand-in for the Agora SDK (not served): the media player RtcEngine.createMediaPlayer
// gives, handing the playing to Android's MediaPlayer. What it reports is described in IMediaPlayer.
package io.agora.rtc2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.agora.mediaplayer.Constants.MediaPlayerError;
import io.agora.mediaplayer.Constants.MediaPlayerEvent;
import io.agora.mediaplayer.Constants.MediaPlayerState;
import io.agora.mediaplayer.IMediaPlayer;
import io.agora.mediaplayer.IMediaPlayerObserver;
import io.agora.mediaplayer.IMediaPlayerVideoFrameObserver;
import io.agora.mediaplayer.data.MediaStreamInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MediaPlayerImpl implements IMediaPlayer {

    private static final int ERR_REFUSED = -1;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int RENDER_MODE_HIDDEN = 1;
    private static final long POSITION_INTERVAL_MS = 1000L;

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IMediaPlayerObserver> observers = new CopyOnWriteArrayList<>();
    private final Runnable positionTick = this::reportPosition;
    private MediaPlayerState state = MediaPlayerState.PLAYER_STATE_IDLE;
    private SurfaceHolder surfaceHolder;
    private long startPosition;
    private float speed = 1f;
    private int renderMode;
    private boolean userSeek;
    private boolean destroyed;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!destroyed && holder == surfaceHolder) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!destroyed && holder == surfaceHolder) {
                player.setDisplay(null);
            }
        }
    };

    MediaPlayerImpl() {
        player.setOnPreparedListener(mp -> onPlayerPrepared());
        player.setOnCompletionListener(mp -> onPlayerCompleted());
        player.setOnSeekCompleteListener(mp -> {
            if (userSeek) {
                userSeek = false;
                report(observer -> observer.onPlayerEvent(MediaPlayerEvent.PLAYER_EVENT_SEEK_COMPLETE, getPlayPosition(), ""));
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                report(observer -> observer.onPlayerEvent(MediaPlayerEvent.PLAYER_EVENT_BUFFER_LOW, getPlayPosition(), ""));
                return true;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                report(observer -> observer.onPlayerEvent(MediaPlayerEvent.PLAYER_EVENT_BUFFER_RECOVER, getPlayPosition(), ""));
                return true;
            }
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            long ahead = Math.max(0L, getDuration() * percent / 100 - getPlayPosition());
            report(observer -> observer.onPlayBufferUpdated(ahead));
        });
        player.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(positionTick);
            setState(MediaPlayerState.PLAYER_STATE_FAILED, MediaPlayerError.PLAYER_ERROR_INTERNAL);
            return true;
        });
    }

    @Override
    public int open(String url, long startPos) {
        if (destroyed) {
            return ERR_REFUSED;
        }
        handler.removeCallbacks(positionTick);
        player.reset();
        userSeek = false;
        startPosition = Math.max(0L, startPos);
        if (url == null || url.isEmpty()) {
            setState(MediaPlayerState.PLAYER_STATE_FAILED, MediaPlayerError.PLAYER_ERROR_INVALID_ARGUMENTS);
            return ERR_INVALID_ARGUMENT;
        }
        setState(MediaPlayerState.PLAYER_STATE_OPENING, MediaPlayerError.PLAYER_ERROR_NONE);
        try {
            player.setDataSource(url);
            applyRenderMode();
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setState(MediaPlayerState.PLAYER_STATE_FAILED, MediaPlayerError.PLAYER_ERROR_URL_NOT_FOUND);
        }
        return 0;
    }

    @Override
    public int play() {
        if (state == MediaPlayerState.PLAYER_STATE_PLAYING) {
            return 0;
        }
        if (!isOpen()) {
            return ERR_REFUSED;
        }
        player.start();
        applySpeed();
        setState(MediaPlayerState.PLAYER_STATE_PLAYING, MediaPlayerError.PLAYER_ERROR_NONE);
        handler.removeCallbacks(positionTick);
        handler.postDelayed(positionTick, POSITION_INTERVAL_MS);
        return 0;
    }

    @Override
    public int pause() {
        if (state != MediaPlayerState.PLAYER_STATE_PLAYING) {
            return ERR_REFUSED;
        }
        player.pause();
        handler.removeCallbacks(positionTick);
        setState(MediaPlayerState.PLAYER_STATE_PAUSED, MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    @Override
    public int stop() {
        if (destroyed) {
            return ERR_REFUSED;
        }
        if (state == MediaPlayerState.PLAYER_STATE_IDLE || state == MediaPlayerState.PLAYER_STATE_STOPPED) {
            return 0;
        }
        handler.removeCallbacks(positionTick);
        player.reset();
        userSeek = false;
        setState(MediaPlayerState.PLAYER_STATE_STOPPED, MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    @Override
    public int seek(long position) {
        if (!isOpen()) {
            return ERR_REFUSED;
        }
        userSeek = true;
        try {
            player.seekTo(Math.max(0L, position), MediaPlayer.SEEK_CLOSEST);
        } catch (IllegalStateException e) {
            userSeek = false;
            report(observer -> observer.onPlayerEvent(MediaPlayerEvent.PLAYER_EVENT_SEEK_ERROR, getPlayPosition(), ""));
        }
        return 0;
    }

    @Override
    public int setPlaybackSpeed(int speed) {
        if (speed <= 0) {
            return ERR_INVALID_ARGUMENT;
        }
        this.speed = speed / 100f;
        if (state == MediaPlayerState.PLAYER_STATE_PLAYING) {
            applySpeed();
        }
        return 0;
    }

    @Override
    public long getPlayPosition() {
        return isOpen() ? player.getCurrentPosition() : 0L;
    }

    @Override
    public long getDuration() {
        return isOpen() ? Math.max(0, player.getDuration()) : 0L;
    }

    @Override
    public MediaPlayerState getState() {
        return state;
    }

    @Override
    public MediaStreamInfo getStreamInfo(int index) {
        if (index != 0 || !isOpen()) {
            return null;
        }
        return new MediaStreamInfo(player.getVideoWidth(), player.getVideoHeight());
    }

    @Override
    public int registerPlayerObserver(IMediaPlayerObserver observer) {
        if (observer == null) {
            return ERR_INVALID_ARGUMENT;
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        return 0;
    }

    @Override
    public int unRegisterPlayerObserver(IMediaPlayerObserver observer) {
        observers.remove(observer);
        return 0;
    }

    @Override
    public int registerVideoFrameObserver(IMediaPlayerVideoFrameObserver observer) {
        // The observer is ignored, so onFrame is never called here. This differs from the SDK
        // player, which passes each decoded video frame to the registered observer.
        return 0;
    }

    @Override
    public int setView(View view) {
        if (destroyed) {
            return ERR_REFUSED;
        }
        if (view != null && !(view instanceof SurfaceView)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = view == null ? null : ((SurfaceView) view).getHolder();
        if (surfaceHolder == null) {
            player.setDisplay(null);
            return 0;
        }
        surfaceHolder.addCallback(surfaceCallback);
        Surface surface = surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) {
            player.setDisplay(surfaceHolder);
        }
        return 0;
    }

    @Override
    public int setRenderMode(int mode) {
        renderMode = mode;
        if (isOpen() || state == MediaPlayerState.PLAYER_STATE_OPENING) {
            applyRenderMode();
        }
        return 0;
    }

    @Override
    public int destroy() {
        if (destroyed) {
            return 0;
        }
        destroyed = true;
        handler.removeCallbacks(positionTick);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        player.release();
        observers.clear();
        return 0;
    }

    private void onPlayerPrepared() {
        if (startPosition > 0) {
            player.seekTo(startPosition, MediaPlayer.SEEK_CLOSEST);
        }
        setState(MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED, MediaPlayerError.PLAYER_ERROR_NONE);
    }

    private void onPlayerCompleted() {
        handler.removeCallbacks(positionTick);
        setState(MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED, MediaPlayerError.PLAYER_ERROR_NONE);
        report(IMediaPlayerObserver::onCompleted);
    }

    private void reportPosition() {
        if (state != MediaPlayerState.PLAYER_STATE_PLAYING) {
            return;
        }
        long position = getPlayPosition();
        report(observer -> observer.onPositionChanged(position));
        handler.postDelayed(positionTick, POSITION_INTERVAL_MS);
    }

    private boolean isOpen() {
        return !destroyed && (state == MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED
                || state == MediaPlayerState.PLAYER_STATE_PLAYING
                || state == MediaPlayerState.PLAYER_STATE_PAUSED
                || state == MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED);
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // The player keeps its speed when it can't take this one.
        }
    }

    private void applyRenderMode() {
        try {
            player.setVideoScalingMode(renderMode == RENDER_MODE_HIDDEN
                    ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        } catch (RuntimeException e) {
            // The player keeps its scaling when it can't take this one.
        }
    }

    private void setState(MediaPlayerState newState, MediaPlayerError error) {
        state = newState;
        report(observer -> observer.onPlayerStateChanged(newState, error));
    }

    private interface Report {
        void to(IMediaPlayerObserver observer);
    }

    private void report(Report report) {
        handler.post(() -> {
            if (!destroyed) {
                for (IMediaPlayerObserver observer : observers) {
                    report.to(observer);
                }
            }
        });
    }
}
