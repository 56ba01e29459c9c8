/*
 * Two player modes, preview and normal.
 */
package com.renmerel.tiktik.models;

public enum PlayerMode {
    preview, normal
}
