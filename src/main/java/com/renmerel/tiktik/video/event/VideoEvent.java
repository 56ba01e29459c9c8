/*
 * Read-only view of an event: its layer event type and named parameters.
 */
package com.renmerel.tiktik.video.event;

import java.util.Map;

public interface VideoEvent {
    VideoLayerEventType getType();

    Map<String, Object> getParams();
}
