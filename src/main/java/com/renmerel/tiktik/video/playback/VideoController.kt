package com.renmerel.tiktik.video.playback

import io.agora.mediaplayer.Constants
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the task that forwards an Agora player state change to the controller's listener.
 *
 * Once opening completes, playback is started unless the controller is paused.
 * Any error other than [Constants.MediaPlayerError.PLAYER_ERROR_NONE] is reported as an error.
 *
 * @param error The error reported together with the state change
 * @param state The new player state
 */
internal fun AGVideoController.playerStateChangeTask(
    error: Constants.MediaPlayerError?,
    state: Constants.MediaPlayerState?
): suspend CoroutineScope.() -> Unit = {
    val controller = this@playerStateChangeTask
    if (error == Constants.MediaPlayerError.PLAYER_ERROR_NONE) {
        // A null error is not PLAYER_ERROR_NONE, so it also goes to onError, with the text "null",
        // whatever the state.
        when (state) {
            Constants.MediaPlayerState.PLAYER_STATE_IDLE -> Unit
            Constants.MediaPlayerState.PLAYER_STATE_OPENING -> {
                listener?.onOpening(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED -> {
                // The prepared flag is set before play() is called.
                prepared = true
                // If a pause was requested while opening, it holds: the player opens but does not
                // start.
                if (!paused) {
                    mediaPlayer?.play()
                }
                listener?.onOpenCompleted(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_PLAYING -> {
                // This keeps prepared true even when PLAYING arrives without a preceding
                // OPEN_COMPLETED.
                prepared = true
                listener?.onPlaying(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_PAUSED -> {
                listener?.onPaused(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED -> {
                listener?.onCompleted(controller, videoModel)
            }
            // The listener cannot tell this apart from a single completion.
            Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED -> {
                listener?.onCompleted(controller, videoModel)
            }
            Constants.MediaPlayerState.PLAYER_STATE_FAILED -> {
                // Here error is PLAYER_ERROR_NONE, so that name is passed as the message.
                listener?.onError(controller, videoModel, error.toString())
            }
            else -> Unit
        }
    } else {
        listener?.onError(controller, videoModel, error.toString())
    }
}
