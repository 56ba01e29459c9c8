/*
 * Enumerates two player kinds, TT and AG.
 */
package com.renmerel.tiktik.video;

public enum PlayerKind {
    TT,
    AG
}
