/*
 * Callback receiving the VideoDefinition that has become the current one.
 */
package com.renmerel.tiktik.video.listener;

import com.renmerel.tiktik.models.video.VideoDefinition;

public interface DefinitionChangeListener {
     void onCurrentDefinitionChange(VideoDefinition definition);
}
