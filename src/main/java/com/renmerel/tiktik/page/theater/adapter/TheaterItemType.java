/*
 * Two row kinds for the theater list: info and episode.
 */
package com.renmerel.tiktik.page.theater.adapter;

public enum TheaterItemType {
    INFO,
    EPISODE
}
