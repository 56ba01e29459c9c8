/*
 * Callback receiving the EpisodeVo that has become the current episode.
 */
package com.renmerel.tiktik.video.listener;

import com.renmerel.tiktik.models.video.EpisodeVo;

public interface EpisodeChangeListener {
     void onCurrentEpisodeChange(EpisodeVo episode);
}
