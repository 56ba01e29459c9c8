/*
 * Two room kinds, pri and pub, with ordinals 0 and 1 in declaration order.
 */
package com.renmerel.tiktik.models.room;

public enum RoomType {

    pri,

    pub
}
