/*
 * Declares a callback pair for before and after a gear selection, each given the video model, a
 * string map, a proportion and untyped extra parameters.
 */
package com.ss.ttvideoengine.selector.strategy;

import com.ss.ttvideoengine.model.IVideoModel;

import java.util.Map;

public interface IGearStrategyListener {
    void onBeforeSelect(IVideoModel videoModel, Map<String, String> map, int proportion, Object exParams);
    void onAfterSelect(IVideoModel videoModel, Map<String, String> map, int proportion, Object exParams);
}
