// Stand-in for the Agora SDK's io.agora.mediaplayer.IMediaPlayer (the SDK is not served), made by
// RtcEngine.createMediaPlayer. Android's MediaPlayer does the playing. Observers hear, on the main thread:
// onPlayerStateChanged with OPENING on open, then OPEN_COMPLETED (or FAILED); PLAYING, PAUSED, STOPPED as
// play, pause and stop take effect; PLAYBACK_COMPLETED and onCompleted at the end; FAILED with
// PLAYER_ERROR_INTERNAL when the player fails. onPlayerEvent with SEEK_COMPLETE when a seek is done,
// BUFFER_LOW and BUFFER_RECOVER around stalls. onPositionChanged every second while playing, and
// onPlayBufferUpdated with the ms buffered ahead. Calls return 0, or a negative error code: -1 not
// possible in this state, -2 bad argument.
package io.agora.mediaplayer;

import android.view.View;

import io.agora.mediaplayer.data.MediaStreamInfo;

public interface IMediaPlayer {

    /** Opens url and, once open, moves to startPos ms. Playback starts with play(). */
    int open(String url, long startPos);

    int play();

    int pause();

    /** Closes the source; open it again to play. */
    int stop();

    /** Moves to position ms. */
    int seek(long position);

    /** Speed in percent: 100 is normal. */
    int setPlaybackSpeed(int speed);

    /** ms; 0 while no source is open. */
    long getPlayPosition();

    /** ms; 0 while no source is open or when it has no known duration. */
    long getDuration();

    Constants.MediaPlayerState getState();

    /** Stream 0 is the video; null for other indexes or while no source is open. */
    MediaStreamInfo getStreamInfo(int index);

    int registerPlayerObserver(IMediaPlayerObserver observer);

    int unRegisterPlayerObserver(IMediaPlayerObserver observer);

    /** The video goes straight to the view, so no frame reaches the observer. */
    int registerVideoFrameObserver(IMediaPlayerVideoFrameObserver observer);

    /** A SurfaceView to draw the video on, or null for none. */
    int setView(View view);

    /** 1 fills the view, cropping the video; 2 fits the whole video in the view. */
    int setRenderMode(int mode);

    /** Frees the player; nothing is reported after this. */
    int destroy();
}
