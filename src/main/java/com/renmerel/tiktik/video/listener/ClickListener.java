/*
 * Single-method callback with no arguments, invoked for a click.
 */
package com.renmerel.tiktik.video.listener;

public interface ClickListener{
    void onClick();

}
