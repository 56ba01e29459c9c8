/*
 * Callback that receives the id string of a tapped theater item.
 */
package com.renmerel.tiktik.page.theater.adapter;

public interface TheaterClickListener {
    void click(String id);
}
