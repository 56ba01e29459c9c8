/*
 * Lists the operations a control layer can call on the player that hosts it. These cover playback
 * (play, pause, toggle, seek, speed, retry), screen state (full screen, lock, display mode,
 * toolbar), layer management, episode and definition switching, and event notification. Two
 * default methods supply Kotlin-style default arguments by passing a bit mask to
 * PlayerHostDefaults, which fills the masked parameters and then calls the host's own abstract
 * overload.
 */
package com.renmerel.tiktik.video.layer.control;

import android.view.View;
import android.view.ViewGroup;

import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.models.video.VideoDefinition;
import com.renmerel.tiktik.video.event.VideoEvent;
import com.renmerel.tiktik.video.playback.PlayerStatus;

public interface PlayerHost {
    void setFullScreen(boolean fullScreen);

    void restartToolBarHideTimer();

    void attachLayer(ControlLayer controlLayer);

    /**
     * show and delayMillis are boxed, so a null can reach implementations when
     * addLayerWithDefaults is called with the matching mask bit clear.
     */
    void addLayer(ControlLayer controlLayer, Boolean show, Long delayMillis);

    /**
     * Adds the layer without showing it and without delay.
     */
    default void addLayer(ControlLayer controlLayer) {
        // Mask 6 is binary 110, so bits 2 and 4 are both set and the null show and delayMillis
        // become false and 0.
        PlayerHostDefaults.addLayerWithDefaults(this, controlLayer, null, null, 6, null);
    }

    boolean isBackgroundPlay();

    boolean isToolBarShown();

    void onBackClick(View view);

    void share(String platName, String type);

    void hideControls();

    void comment(boolean comment);

    void resetPlayer();

    void startSurfaceRender();

    int getDisplayMode();

    VideoItem getVideoItem();

    PlayerStatus getVideoStateInquirer();

    ViewGroup getViewGroup();

    /**
     * Returns a boxed Boolean, so a null result throws NullPointerException wherever it is
     * unboxed.
     */
    Boolean isShabbyMode();

    void setCurrentEpisode(EpisodeVo episode, boolean needRecordLog);

    /**
     * Switches to the episode with needRecordLog true.
     */
    default void setCurrentEpisode(EpisodeVo episode) {
        // The false passed here is overwritten, because mask 2 sets needRecordLog to true before
        // delegating.
        PlayerHostDefaults.setCurrentEpisodeWithDefaults(this, episode, false, 2, null);
    }

    boolean isTheaterHostMode();

    boolean isFullScreen();

    void pause();

    void play();

    void removeLayer(Integer layerType);

    void retry();

    void seekTo(long pos);

    void setBackgroundPlay(boolean backgroundPlay);

    void setCurrentDefinition(VideoDefinition definition);

    void setDisplayMode(int mode);

    void setSpeed(float speed);

    void setToolBarShow(boolean show);

    void toggle();

    void setLocked(boolean locked);

    boolean isLocked();

    void notifyEvent(VideoEvent videoEvent);

    void onShabbyClick();

    /**
     * Holds static helpers only; each resolves its masked arguments, then delegates to the
     * abstract overload on the host passed in, so implementations never see the mask.
     */
    final class PlayerHostDefaults {
        /**
         * Mask bit 2 sets show to false and bit 4 sets delayMillis to 0. Any non-null marker throws
         * instead of delegating, so callers pass null.
         */
        public static void addLayerWithDefaults(PlayerHost host, ControlLayer controlLayer, Boolean show, Long delayMillis, int mask, Object marker) {
            if ((mask & 2) != 0) {
                show = false;
            }
            if ((mask & 4) != 0) {
                delayMillis = 0L;
            }
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addLayer");
            } else {
                host.addLayer(controlLayer, show, delayMillis);
            }
        }

        /**
         * Mask bit 2 sets needRecordLog to true, so with mask 2 the switch records watch history. A
         * non-null marker throws.
         */
        public static void setCurrentEpisodeWithDefaults(PlayerHost host, EpisodeVo episode, boolean needRecordLog, int mask, Object marker) {
            if ((mask & 2) != 0) {
                needRecordLog = true;
            }
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setCurrentEpisode");
            } else {
                host.setCurrentEpisode(episode, needRecordLog);
            }
        }
    }
}
