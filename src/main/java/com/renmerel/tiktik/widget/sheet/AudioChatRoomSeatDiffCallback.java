package com.renmerel.tiktik.widget.sheet;

import androidx.recyclerview.widget.DiffUtil;

import f.i0.d.n;

/**
 * Item identity is the row text alone; contents compare every field through equals.
 */
public final class AudioChatRoomSeatDiffCallback extends DiffUtil.ItemCallback<AudioChatRoomSeatData> {
  @Override
  public boolean areContentsTheSame(AudioChatRoomSeatData oldItem, AudioChatRoomSeatData newItem) {
    n.g(oldItem, "oldItem");
    n.g(newItem, "newItem");
    return n.c(oldItem, newItem);
  }

  @Override
  public boolean areItemsTheSame(AudioChatRoomSeatData oldItem, AudioChatRoomSeatData newItem) {
    n.g(oldItem, "oldItem");
    n.g(newItem, "newItem");
    // Text is the identity key, so changing a row's label makes DiffUtil treat it as a new item
    // rather than an update.
    return n.c(oldItem.getText(), newItem.getText());
  }

}
