/*
 * Tells ListAdapter how to diff seat rows: rows with the same label count as the same item, and a
 * row is redrawn only when any of its four fields differ.
 */
package com.renmerel.tiktik.widget.sheet;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class AudioChatRoomSeatDiffCallback extends DiffUtil.ItemCallback<AudioChatRoomSeatData> {
  @Override
  public boolean areContentsTheSame(AudioChatRoomSeatData oldItem, AudioChatRoomSeatData newItem) {
    Intrinsics.checkNotNullParameter(oldItem, "oldItem");
    Intrinsics.checkNotNullParameter(newItem, "newItem");
    return Objects.equals(oldItem, newItem);
  }

  @Override
  public boolean areItemsTheSame(AudioChatRoomSeatData oldItem, AudioChatRoomSeatData newItem) {
    Intrinsics.checkNotNullParameter(oldItem, "oldItem");
    Intrinsics.checkNotNullParameter(newItem, "newItem");
    // Two rows that share a label are treated as one item.
    return Objects.equals(oldItem.getText(), newItem.getText());
  }

}
