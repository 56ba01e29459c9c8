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
     * The Boolean and Long arguments are boxed; the defaults helper fills false and 0 when their
     * mask bits are set.
     */
    void addLayer(ControlLayer controlLayer, Boolean show, Long delayMillis);

    /**
     * Adds the layer without showing it and without delay.
     */
    default void addLayer(ControlLayer controlLayer) {
        PlayerHostDefaults.addLayerWithDefaults(this, controlLayer, null, null, 6, null);
    }

    boolean isBackgroundPlay();

    boolean isToolBarShown();

    void onBackClick(View view);

    void share(String platName, String type);

    void hideControls();

    void comment(boolean comment);

    void resetPlayer();

    void prepare();

    int getDisplayMode();

    VideoItem getVideoItem();

    PlayerStatus getVideoStateInquirer();

    ViewGroup getViewGroup();

    Boolean isShabbyMode();

    void setCurrentEpisode(EpisodeVo episode, boolean isPlay);

    /**
     * Switches to the episode with isPlay true.
     */
    default void setCurrentEpisode(EpisodeVo episode) {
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
     * Helpers that fill in defaults; bit i of the mask marks parameter i+1 as omitted and replaced
     * by its default.
     */
    final class PlayerHostDefaults {
        /**
         * Mask bit 2 sets bool to false and bit 4 sets l to 0. Any non-null obj throws instead of
         * delegating, so callers pass null.
         */
        public static void addLayerWithDefaults(PlayerHost _this, ControlLayer controlLayer, Boolean bool, Long l, int i, Object obj) {
            if ((i & 2) != 0) {
                bool = false;
            }
            if ((i & 4) != 0) {
                l = 0L;
            }
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addLayer");
            } else {
                _this.addLayer(controlLayer, bool, l);
            }
        }

        /**
         * Mask bit 2 sets isPlay to true, so with mask 2 the episode starts playing. A non-null
         * obj throws.
         */
        public static void setCurrentEpisodeWithDefaults(PlayerHost _this, EpisodeVo episode, boolean isPlay, int i, Object obj) {
            if ((i & 2) != 0) {
                isPlay = true;
            }
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setCurrentEpisode");
            } else {
                _this.setCurrentEpisode(episode, isPlay);
            }
        }
    }
}
