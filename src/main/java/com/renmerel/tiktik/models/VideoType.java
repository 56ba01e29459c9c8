/*
 * Three video kinds, with ordinals MOVIE 0, DRAMA 1 and VIDEO 2 in declaration order.
 */
package com.renmerel.tiktik.models;

public enum VideoType {
    MOVIE,
    DRAMA,
    VIDEO
}
