/*
 * Two play modes, manual and auto; name() returns these lowercase names.
 */
package com.renmerel.tiktik.models;

public enum PlayMode {
    manual,
    auto
}
