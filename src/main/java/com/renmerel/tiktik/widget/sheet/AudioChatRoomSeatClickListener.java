/*
 * Callback the seat row holders invoke with the tapped row's layout position.
 */
package com.renmerel.tiktik.widget.sheet;

public interface AudioChatRoomSeatClickListener {

  void onclick(int position);
}
