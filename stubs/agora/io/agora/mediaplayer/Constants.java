// Stand-in for the Agora SDK's io.agora.mediaplayer.Constants (the SDK is not served): the media player's
// states, errors and events. See IMediaPlayer for when each is reported.
package io.agora.mediaplayer;

public class Constants {

    public enum MediaPlayerState {
        PLAYER_STATE_IDLE,
        PLAYER_STATE_OPENING,
        PLAYER_STATE_OPEN_COMPLETED,
        PLAYER_STATE_PLAYING,
        PLAYER_STATE_PAUSED,
        PLAYER_STATE_PLAYBACK_COMPLETED,
        /** The end was reached after the last of several loops; the stand-in plays once. */
        PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED,
        PLAYER_STATE_STOPPED,
        PLAYER_STATE_FAILED
    }

    public enum MediaPlayerError {
        PLAYER_ERROR_NONE,
        /** open without a URL. */
        PLAYER_ERROR_INVALID_ARGUMENTS,
        /** The URL could not be opened. */
        PLAYER_ERROR_URL_NOT_FOUND,
        /** The player failed while opening or playing. */
        PLAYER_ERROR_INTERNAL
    }

    public enum MediaPlayerEvent {
        PLAYER_EVENT_SEEK_COMPLETE,
        PLAYER_EVENT_SEEK_ERROR,
        /** Playback stalls for want of data. */
        PLAYER_EVENT_BUFFER_LOW,
        /** Enough data again. */
        PLAYER_EVENT_BUFFER_RECOVER,
        /** Switching to another source; the stand-in plays the source it was opened with. */
        PLAYER_EVENT_SWITCH_BEGIN,
        PLAYER_EVENT_SWITCH_COMPLETE,
        PLAYER_EVENT_SWITCH_ERROR
    }

    /** Preloading of a source; the stand-in preloads nothing. */
    public enum MediaPlayerPreloadEvent {
        PLAYER_PRELOAD_EVENT_BEGIN,
        PLAYER_PRELOAD_EVENT_COMPLETE,
        PLAYER_PRELOAD_EVENT_ERROR
    }

    /** Metadata found in the media; the stand-in reads none. */
    public enum MediaPlayerMetadataType {
        PLAYER_METADATA_TYPE_UNKNOWN,
        PLAYER_METADATA_TYPE_SEI
    }
}
