/*
 * Single no-argument hook asking the implementer to flip its state.
 */
package com.renmerel.tiktik.video.listener;

public interface Toggleable {
    public void toggle();
}
