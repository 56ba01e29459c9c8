// Stand-in for the Agora SDK's io.agora.mediaplayer.IMediaPlayerObserver (the SDK is not served): hears a
// media player. See IMediaPlayer for when each is reported.
package io.agora.mediaplayer;

import io.agora.mediaplayer.data.PlayerUpdatedInfo;
import io.agora.mediaplayer.data.SrcInfo;

public interface IMediaPlayerObserver {

    void onPlayerStateChanged(Constants.MediaPlayerState state, Constants.MediaPlayerError error);

    /** Playback position in ms. */
    void onPositionChanged(long position);

    /** elapsedTime: the position in ms when the event happened. */
    void onPlayerEvent(Constants.MediaPlayerEvent event, long elapsedTime, String message);

    /** Metadata in the media; the stand-in reads none. */
    void onMetaData(Constants.MediaPlayerMetadataType type, byte[] data);

    /** ms of media buffered ahead of the position. */
    void onPlayBufferUpdated(long playCachedBuffer);

    /** Preloading of a source; the stand-in preloads nothing. */
    void onPreloadEvent(String src, Constants.MediaPlayerPreloadEvent event);

    /** The end was reached. */
    void onCompleted();

    /** The token of an Agora CDN source is about to expire; the stand-in plays no such sources. */
    void onAgoraCDNTokenWillExpire();

    /** The player switched to another bitrate of the source; the stand-in plays one. */
    void onPlayerSrcInfoChanged(SrcInfo from, SrcInfo to);

    /** Player details changed; the stand-in has none to report. */
    void onPlayerInfoUpdated(PlayerUpdatedInfo info);

    /** Volume of the played audio; the stand-in does not measure it. */
    void onAudioVolumeIndication(int volume);
}
