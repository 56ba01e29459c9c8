/*
 * Single no-argument hook asking the implementer to hide itself.
 */
package com.renmerel.tiktik.video.listener;

public interface Hideable {
    public void hide();
}
