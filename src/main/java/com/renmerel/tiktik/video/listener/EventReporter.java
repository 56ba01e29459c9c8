/*
 * Reporting hook taking an event name and a free-text description string.
 */
package com.renmerel.tiktik.video.listener;

/**
 * Reports events
 */
public interface EventReporter {
    void report(String eventName, String description);

}
