/*
 * Feeds AudioChatRoomSeatData rows into a RecyclerView using the operate row layout, diffing each
 * list with AudioChatRoomSeatDiffCallback; each AudioChatOperateSeatVH is built with the same seat
 * click listener, so taps reach whoever built the adapter.
 */
package com.renmerel.tiktik.widget.sheet;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.databinding.ItemAudioChatRoomOperateDialogItemBinding;
import kotlin.jvm.internal.Intrinsics;


public final class AudioChatRoomOperateAdapter extends ListAdapter<AudioChatRoomSeatData, AudioChatOperateSeatVH> {

    /**
     * Shared by every holder this adapter creates; when null, the holders ignore taps.
     */
    private AudioChatRoomSeatClickListener itemClick;

    public AudioChatRoomOperateAdapter(AudioChatRoomSeatClickListener itemClick) {
        super(new AudioChatRoomSeatDiffCallback());
        this.itemClick = itemClick;
    }

    @Override
    public void onBindViewHolder(AudioChatOperateSeatVH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(getItem(position));
    }

    @Override
    public AudioChatOperateSeatVH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView adds the view itself; passing the parent
        // only resolves the layout params.
        ItemAudioChatRoomOperateDialogItemBinding binding = ItemAudioChatRoomOperateDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AudioChatOperateSeatVH(binding, itemClick);
    }
}
