/*
 * Feeds AudioChatRoomSeatData rows into a RecyclerView using the invite row layout, diffing each
 * list with AudioChatRoomSeatDiffCallback; each AudioChatInviteVH gets the same seat click
 * listener, so row taps reach whoever built the adapter, such as AudioChatRoomInviteDialog.
 */
package com.renmerel.tiktik.widget.sheet;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.databinding.ItemAudioChatRoomInviteDialogItemBinding;
import kotlin.jvm.internal.Intrinsics;


public final class AudioChatRoomInviteAdapter extends ListAdapter<AudioChatRoomSeatData, AudioChatInviteVH> {

    /**
     * Passed to every holder created; when null, taps are ignored.
     */
    private AudioChatRoomSeatClickListener itemClick;

    public AudioChatRoomInviteAdapter(AudioChatRoomSeatClickListener itemClick) {
        super(new AudioChatRoomSeatDiffCallback());
        this.itemClick = itemClick;
    }

    @Override
    public void onBindViewHolder(AudioChatInviteVH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(getItem(position));
    }

    @Override
    public AudioChatInviteVH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView attaches the row view itself.
        ItemAudioChatRoomInviteDialogItemBinding binding = ItemAudioChatRoomInviteDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AudioChatInviteVH(binding, itemClick);
    }
}
