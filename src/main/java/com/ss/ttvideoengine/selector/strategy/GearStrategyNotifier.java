/*
 * Static before-select and after-select hooks that take the same arguments as
 * IGearStrategyListener's callbacks, except that the map is a raw Map rather than Map<String,
 * String>.
 */
package com.ss.ttvideoengine.selector.strategy;

import com.ss.ttvideoengine.model.IVideoModel;

import java.util.Map;

public final class GearStrategyNotifier {
    public static void notifyBeforeSelect(IGearStrategyListener listener, IVideoModel videoModel, Map unSupportBehaviorMap, int proportion, Object exParams) {
    }

    public static void notifyAfterSelect(IGearStrategyListener listener, IVideoModel videoModel, Map unSupportBehaviorMap, int proportion, Object exParams) {
    }
}
