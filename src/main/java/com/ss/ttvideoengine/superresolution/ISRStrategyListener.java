/*
 * Callback that delivers an SRStrategy to the listener that registered it.
 */
package com.ss.ttvideoengine.superresolution;

public interface ISRStrategyListener {
    /**
     * post strategy callback
     */
    void onSRStrategy(SRStrategy strategy);
}
