/*
 * Player state constants, from start through rendering and playing to stuck.
 */
package com.renmerel.tiktik.util.analytics2;

public enum PlayerState {
    start,
    gettingInfo,
    setURL,
    beforePlay,
    firstRender,
    playing,
    end,
    played90Percent,
    stuck
}
