package com.renmerel.tiktik.video.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

/**
 * Event whose params map may be null internally but is never exposed as null.
 */
public final class DefaultVideoEvent implements VideoEvent {
    private final VideoLayerEventType type;
    private HashMap<String, Object> params;

    public DefaultVideoEvent(VideoLayerEventType type, HashMap<String, Object> params) {
        this.type = type;
        this.params = params;
    }

    /**
     * An event without params; getParams gives an empty map until setParams stores one.
     */
    public DefaultVideoEvent(VideoLayerEventType type) {
        this(type, null);
    }

    // params defaults to null when bit 2 of the mask is set
    public DefaultVideoEvent(VideoLayerEventType type, HashMap params, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of the mask is set, the passed params are dropped and null is stored instead.
        this(type, (mask & 2) != 0 ? null : params);
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = this.params;
        // A null map yields a fresh empty map on each call, so writes to it are not kept; use
        // setParams to store values.
        return params == null ? new HashMap<>() : params;
    }

    /**
     * Accepts null; later reads then return an empty map again.
     */
    public final void setParams(HashMap<String, Object> newParam) {
        this.params = newParam;
    }

    @Override
    public VideoLayerEventType getType() {
        return type;
    }
}
