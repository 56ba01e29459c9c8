/*
 * Keeps the toolbar's views in step with the host and the player. Most events end in refresh(),
 * which lays the toolbar out from isFullScreen, isLocked, the guest flag and the player's
 * position. updateProgress feeds the seek bar and the time labels. The dragging flag freezes both
 * of them and blocks hiding while the user holds the thumb. A drag only previews positions through
 * SEEK_PROGRESS_CHANGE, and the player is sought once, on release.
 */
package com.renmerel.tiktik.video.layer

import android.view.View
import android.widget.SeekBar
import com.isicristob.solana.R
import com.renmerel.tiktik.databinding.LayerProgressBinding
import com.renmerel.tiktik.video.event.DefaultVideoEvent
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layer.control.LayerBase
import com.renmerel.tiktik.video.util.TimeFormatter

/**
 * The toolbar, shown and hidden with SHOW_HIDE_MENU (the host hides it again 5 s after showing
 * it; every use here starts those 5 s again).
 *
 * - Top: back (to the page's back listener), the title, and in full screen the entry row that
 *   other layers put their buttons in.
 * - Bottom: play/pause, position, seek bar, duration, and full screen on/off.
 * - In full screen, the lock on the left. While locked only the lock shows.
 *
 * A guest of a watch-together room follows the host's playback, so the guest gets no play/pause
 * and cannot seek.
 */
class ProgressLayer : LayerBase<LayerProgressBinding>() {

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is true, updateProgress
     * returns at once and a hiding SHOW_HIDE_MENU is skipped.
     */
    private var dragging = false
    /**
     * Set by THEATER_GUEST_MODE and cleared by THEATER_HOST_MODE. refresh() reads it to hide play
     * and disable the seek bar.
     */
    private var guest = false

    override fun getZIndex(): Int {
        return 500
    }

    override fun setupViews() {
        // This tag is how ToolbarEntry finds the row.
        binding.entries.tag = ENTRY_ROW_TAG
        binding.back.setOnClickListener { host?.onBackClick(it) }
        binding.play.setOnClickListener {
            val h = host ?: return@setOnClickListener
            // Chooses from the player's state, not from the icon. The icon follows later, on
            // PLAY_PLAYING or PLAY_PAUSE.
            if (h.videoStateInquirer?.isPlaying == true) h.pause() else h.play()
            h.restartToolBarHideTimer()
        }
        binding.fullscreen.setOnClickListener {
            val h = host ?: return@setOnClickListener
            // Only a request. The toolbar is laid out again when ENTER_FULL_SCREEN or
            // EXIT_FULL_SCREEN arrives and reaches refresh().
            h.setFullScreen(!h.isFullScreen())
        }
        binding.lock.setOnClickListener {
            val h = host ?: return@setOnClickListener
            // The same applies to LOCK_SCREEN and UNLOCK_SCREEN, which fall to refresh().
            h.setLocked(!h.isLocked())
            h.restartToolBarHideTimer()
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser leaves out progress set by updateProgress. During a drag, only the
                // position label and the preview event change.
                if (fromUser) {
                    binding.position.text = TimeFormatter.format(progress.toLong())
                    host?.notifyEvent(
                        DefaultVideoEvent(
                            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE,
                            hashMapOf("position" to progress.toLong())
                        )
                    )
                    host?.restartToolBarHideTimer()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                dragging = true
                host?.restartToolBarHideTimer()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragging = false
                // Seeks to the thumb's final value, one seek per drag.
                host?.seekTo(seekBar.progress.toLong())
                host?.restartToolBarHideTimer()
            }
        })
    }

    override fun getListenedEvents() = listOf(
        VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PROGRESS_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_COMPLETE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE,
        VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY
    )

    override fun handleLayerEvent(event: VideoEvent) {
        when (event.type) {
            VideoLayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                if (event.params["show"] == true) {
                    refresh()
                    show()
                } else if (!dragging) {
                    hide()
                }
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_PROGRESS_CHANGE -> {
                // A missing or non-Long value becomes 0. For example, a position boxed as an Int
                // fails the as? Long cast and gives 0.
                val position = event.params["currentPlaybackTime"] as? Long ?: 0L
                val duration = event.params["duration"] as? Long ?: 0L
                updateProgress(position, duration)
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED,
            VideoLayerEventType.VIDEO_LAYER_EVENT_SEEK_COMPLETE -> {
                val status = host?.videoStateInquirer
                // Reads the player directly instead of waiting for the next PROGRESS_CHANGE.
                updateProgress(status?.currentPosition ?: 0L, status?.duration ?: 0L)
                updatePlayIcon()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE -> updatePlayIcon()
            VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_COMPLETE,
            VideoLayerEventType.VIDEO_LAYER_EVENT_EMPTY -> hide()
            VideoLayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE -> {
                binding.title.text = host?.videoItem?.currentPlayTitle
                // Shows 0/0 for the new episode until its own progress arrives.
                updateProgress(0L, 0L)
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE -> {
                guest = false
                // The flag is set before refresh(), which reads it.
                refresh()
            }
            VideoLayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE -> {
                guest = true
                refresh()
            }
            else -> refresh()
        }
    }

    /**
     * Lays the toolbar out for the host's state: full screen, locked, host or guest.
     */
    private fun refresh() {
        // Without a host, nothing changes.
        val h = host ?: return
        val fullScreen = h.isFullScreen()
        val locked = h.isLocked()
        binding.title.text = h.videoItem?.currentPlayTitle
        // The lock's own visibility depends only on full screen, so while locked it is the one
        // control left.
        binding.topBar.visibility = if (locked) View.GONE else View.VISIBLE
        binding.bottomBar.visibility = if (locked) View.GONE else View.VISIBLE
        // The entry row, and with it every MenuLayer entry, is visible only in full screen.
        binding.entries.visibility = if (fullScreen) View.VISIBLE else View.GONE
        binding.fullscreen.setImageResource(if (fullScreen) R.drawable.video_ic_fullscreen_exit else R.drawable.video_ic_fullscreen)
        binding.lock.visibility = if (fullScreen) View.VISIBLE else View.GONE
        binding.lock.setImageResource(if (locked) R.drawable.video_ic_lock else R.drawable.video_ic_unlock)
        // A guest keeps the position readout but cannot play, pause or drag.
        binding.play.visibility = if (guest) View.GONE else View.VISIBLE
        binding.seekBar.isEnabled = !guest
        val status = h.videoStateInquirer
        if (status != null && !dragging) {
            updateProgress(status.currentPosition, status.duration)
        }
        updatePlayIcon()
    }

    private fun updateProgress(position: Long, duration: Long) {
        if (dragging) return
        // A negative duration becomes 0, and the position is clamped into [0, max]. For example,
        // position 130000 with duration 120000 gives progress 120000, while the label still shows
        // 130000. A duration of -1 gives max 0 and progress 0.
        binding.seekBar.max = duration.coerceAtLeast(0L).toInt()
        binding.seekBar.progress = position.coerceIn(0L, duration.coerceAtLeast(0L)).toInt()
        binding.position.text = TimeFormatter.format(position)
        binding.duration.text = TimeFormatter.format(duration)
    }

    private fun updatePlayIcon() {
        // A null inquirer counts as not playing, so the play icon shows.
        val playing = host?.videoStateInquirer?.isPlaying == true
        binding.play.setImageResource(if (playing) R.drawable.video_ic_pause else R.drawable.video_ic_play)
    }

    companion object {
        /**
         * Tag of the top bar's entry row, where ToolbarEntry puts other layers' buttons.
         */
        const val ENTRY_ROW_TAG = "video_toolbar_entries"
    }
}
