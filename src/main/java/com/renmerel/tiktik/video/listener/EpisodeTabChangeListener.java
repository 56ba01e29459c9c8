/*
 * Callback receiving the int position of the newly current episode tab.
 */
package com.renmerel.tiktik.video.listener;

public interface EpisodeTabChangeListener {

    void onCurrentEpisodeTabChange(int tabPosition);
}
