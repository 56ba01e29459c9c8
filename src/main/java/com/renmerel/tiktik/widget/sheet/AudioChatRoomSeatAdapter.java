/*
 * RecyclerView list adapter that inflates a seat row binding for each view holder and binds each
 * AudioChatRoomSeatData to it by position. Rows are diffed by AudioChatRoomSeatDiffCallback, and
 * every holder shares the click listener given here.
 */
package com.renmerel.tiktik.widget.sheet;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.databinding.ItemAudioChatRoomSeatDialogItemBinding;
import kotlin.jvm.internal.Intrinsics;


public final class AudioChatRoomSeatAdapter extends ListAdapter<AudioChatRoomSeatData, AudioChatRoomSeatVH> {
  private AudioChatRoomSeatClickListener itemClick;

  public AudioChatRoomSeatAdapter(AudioChatRoomSeatClickListener itemClick) {
    super(new AudioChatRoomSeatDiffCallback());
    this.itemClick = itemClick;
  }

  @Override
  public void onBindViewHolder(AudioChatRoomSeatVH holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // Looks up the entry in the currently submitted list for this position.
    holder.bind(getItem(position));
  }

  @Override
  public AudioChatRoomSeatVH onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    ItemAudioChatRoomSeatDialogItemBinding binding = ItemAudioChatRoomSeatDialogItemBinding
        .inflate(LayoutInflater.from(parent.getContext()), parent, false);
    // Every holder gets the same listener, which may be null.
    return new AudioChatRoomSeatVH(binding, itemClick);
  }

}
