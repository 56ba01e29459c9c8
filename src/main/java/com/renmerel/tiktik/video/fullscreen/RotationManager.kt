package com.renmerel.tiktik.video.fullscreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.view.OrientationEventListener
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.VideoPlayer
import com.renmerel.tiktik.video.event.DefaultVideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType

/**
 * Manages fullscreen rotation and orientation handling for the video player.
 * 
 * This class handles:
 * - Automatic orientation based on device tilt
 * - Manual fullscreen toggle operations
 * - System bar visibility management
 * - Cooldown mechanism to prevent rapid toggling
 * - Locking fullscreen so it is not exited
 * 
 * @param context The activity context
 * @param videoPlayer The video player view
 * @param handler Handler passed to the hide timer
 */
class RotationManager(
    private val context: Context,
    private val videoPlayer: VideoPlayer,
    handler: Handler
) {
    /**
     * Interface for notifying when fullscreen state changes
     */
    interface RotationListener {
        fun onFullScreenChanged(isFullscreen: Boolean)
    }
    
    // Cooldown mechanism
    private var lastToggleTime = 0L
    private var orientationLocked = false
    /**
     * An explicit call sets this flag, and it blocks the opposite sensor-driven change. A sensor
     * call in the requested direction clears it, so a request holds until the device is really
     * tilted that way.
     */
    private var userRequestedOrientation: Boolean? = null // true = landscape, false = portrait
    
    // Fullscreen state
    private var inFullScreen = false
    private var reverseLandscape = false
    private var savedUiVisibility = 0
    private var originalParent: ViewParent? = null
    private var fullScreenListener: RotationListener? = null
    /**
     * This defaults to the player view itself until setFullScreenContainer is called.
     */
    private var fullScreenContainer: ViewGroup = videoPlayer
    
    // False while a fullscreen transition is in progress
    private var settled = true
    
    // Helper classes
    private val hideTimer = HideTimer(handler, context)
    
    /**
     * Check if enough time has passed since last toggle to avoid rapid toggling
     */
    private fun isThrottled(fromSensor: Boolean): Boolean {
        // Explicit calls are never throttled, and they reset the window so the next sensor call
        // passes.
        if (!fromSensor) {
            lastToggleTime = 0
            return false
        }
        
        val now = System.currentTimeMillis()
        // The window is 2000 ms. A sensor toggle at t=1000 blocks further toggles at t=2500 but
        // allows one at t=3000.
        if (now - lastToggleTime < 2000L) {
            return true
        }
        lastToggleTime = now
        return false
    }
    
    /**
     * Orientation sensor listener for automatic rotation
     */
    private val orientationListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            // Sensor readings are ignored while hideTimer reports mode 0.
            if (hideTimer.getMode() == 0) {
                return
            }
            
            // Detect orientation and respond
            // 0-30 or 330-360: Portrait, 210-280: Landscape, 80-150: Reverse landscape
            if ((orientation in 0..30 || orientation >= 330)) {
                exitFullScreen()
            } else if (orientation in 210..280) {
                enterFullScreen(false)
            } else if (orientation > 80 && orientation < 150) {
                enterFullScreen(true)
            }
        }
    }
    
    /**
     * Find the content view root container
     */
    private fun findContentView(): ViewGroup {
        // The context must resolve to an Activity, because a null result fails the cast with an
        // exception.
        return ViewUtils.scanForActivity(context)?.findViewById<ViewGroup>(android.R.id.content) as ViewGroup
    }
    
    /**
     * Disable orientation sensing and hide timer
     */
    fun disableOrientationSensing() {
        orientationListener.disable()
        hideTimer.stop()
    }
    
    /**
     * Check whether no fullscreen transition is in progress
     */
    fun isSettled(): Boolean {
        return settled
    }
    
    /**
     * Check if currently in fullscreen mode
     */
    fun isInFullScreen(): Boolean {
        return inFullScreen
    }
    
    /**
     * Set the fullscreen container view
     */
    fun setFullScreenContainer(viewGroup: ViewGroup) {
        fullScreenContainer = viewGroup
    }
    
    /**
     * Set the fullscreen state change listener
     */
    fun setFullScreenListener(rotationListener: RotationListener?) {
        fullScreenListener = rotationListener
    }
    
    /**
     * Enable orientation sensing and start hide timer
     */
    fun enableOrientationSensing() {
        orientationListener.enable()
        hideTimer.start()
    }
    
    /**
     * Enter fullscreen mode
     * @param reverse If true, use reverse landscape orientation
     * @param fromSensor True for sensor-driven calls, which are throttled and respect the last explicit request
     */
    fun enterFullScreen(reverse: Boolean = false, fromSensor: Boolean = true) {
        // A sensor-driven call clears a pending landscape request
        if (fromSensor && userRequestedOrientation == true) {
            userRequestedOrientation = null
        }
        
        // If already in the correct orientation, no-op
        if (inFullScreen && reverseLandscape == reverse) {
            return
        }
        
        // If already in fullscreen but need to change orientation, switch orientation
        if (inFullScreen) {
            // Only the orientation flips here; the container is not reparented.
            if (isThrottled(fromSensor)) {
                return
            }
            (context as Activity).requestedOrientation = if (!reverse) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            reverseLandscape = reverse
            return
        }
        
        // Not in fullscreen - enter fullscreen mode
        // Check if we should proceed with entering fullscreen
        if (isThrottled(fromSensor)) {
            return
        }
        if (fromSensor && userRequestedOrientation == false) {
            return
        }
        
        fullScreenListener?.onFullScreenChanged(true)
        settled = false
        // This is saved before the bars are hidden, and it is restored on exit.
        savedUiVisibility = (context as Activity).window.decorView.systemUiVisibility
        val viewParent = fullScreenContainer.getParent()
        originalParent = viewParent
        if (viewParent is ViewGroup) {
            // The container must leave its current parent before it is added to the content view.
            // A view can have only one parent.
            viewParent.removeView(fullScreenContainer)
        }
        // The -1, -1 values are MATCH_PARENT for both width and height.
        findContentView().addView(fullScreenContainer, FrameLayout.LayoutParams(-1, -1))
        (context as Activity).requestedOrientation = if (!reverse) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
        ViewUtils.hideSystemBars(context, true, true)
        ViewUtils.setLayoutFullscreen(context)
        inFullScreen = true
        reverseLandscape = reverse
        videoPlayer.notifyEvent(DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN))
        settled = true
        
        // Remember an explicit request; a sensor-driven one clears it
        userRequestedOrientation = if (fromSensor) null else true
    }
    
    /**
     * Exit fullscreen mode
     * @param fromSensor True for sensor-driven calls, which are throttled and respect the last explicit request
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun exitFullScreen(fromSensor: Boolean = true) {
        if (fromSensor && userRequestedOrientation == false) {
            userRequestedOrientation = null
        }
        
        if (!inFullScreen) {
            return
        }
        
        // Once lockOrientation is called, no call leaves fullscreen, whether explicit or
        // sensor-driven. This check runs before the throttle, so it does not use up the window.
        if (orientationLocked) {
            return // Don't exit fullscreen when orientation is locked
        }
        
        if (isThrottled(fromSensor)) {
            return
        }
        if (fromSensor && userRequestedOrientation == true) {
            return
        }
        
        fullScreenListener?.onFullScreenChanged(false)
        settled = false
        findContentView().removeView(fullScreenContainer)
        val view = originalParent
        if (view is ViewGroup) {
            // The container is re-added as the last child, so its former index among its siblings
            // is not restored. If there was no ViewGroup parent on entry, it stays detached.
            view.addView(fullScreenContainer)
        }
        (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ViewUtils.showSystemBars(context, true, true)
        ViewUtils.setSystemUiVisibility(context, savedUiVisibility)
        inFullScreen = false
        videoPlayer.notifyEvent(DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN))
        settled = true
        
        // Remember an explicit request; a sensor-driven one clears it
        userRequestedOrientation = if (fromSensor) null else false
    }
    
    /**
     * Lock orientation so fullscreen is no longer exited
     */
    fun lockOrientation() {
        orientationLocked = true
    }
}
