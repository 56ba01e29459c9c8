package com.renmerel.tiktik.widget.sheet;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemAudioChatRoomSeatDialogItemBinding;
import com.renmerel.tiktik.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handlers report the layout position at click time, not the position the row had when it
 * was bound.
 */
public final class AudioChatRoomSeatVH extends RecyclerView.ViewHolder {
  private final ItemAudioChatRoomSeatDialogItemBinding binding;
  private AudioChatRoomSeatClickListener itemClick;

  public AudioChatRoomSeatVH(ItemAudioChatRoomSeatDialogItemBinding binding, AudioChatRoomSeatClickListener itemClick) {
    super(binding.getRoot());
    Intrinsics.checkNotNullParameter(binding, "binding");
    this.binding = binding;
    this.itemClick = itemClick;
  }

  public final void bind(AudioChatRoomSeatData data) {
    Intrinsics.checkNotNullParameter(data, "data");
    binding.icon.setText(data.getIcon());

    TextView text = binding.name;
    Intrinsics.checkNotNullExpressionValue(text, "binding.name");
    ViewUtils.setText(text, data.getText());

    // A new listener is set on every bind, so a recycled view never calls back with its previous
    // row's data.
    binding.getRoot().setOnClickListener(view -> {
      AudioChatRoomSeatClickListener listener = this.itemClick;
      if (listener != null) {
        listener.onclick(getLayoutPosition());
      }
    });
  }

}
