/*
 * Single no-argument callback that an implementer handles by retrying.
 */
package com.renmerel.tiktik.video.listener;

public interface RetryListener {
    /**
     * retry
     */
    public void retry();
}
