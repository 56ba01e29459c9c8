/*
 * Binds one AudioChatRoomSeatData row for the operate list, showing only its text, and reports
 * taps by layout position to a seat click listener fixed at construction.
 */
package com.renmerel.tiktik.widget.sheet;


import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemAudioChatRoomOperateDialogItemBinding;
import com.renmerel.tiktik.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;


public final class AudioChatOperateSeatVH extends RecyclerView.ViewHolder {

    private final ItemAudioChatRoomOperateDialogItemBinding binding;
    private AudioChatRoomSeatClickListener itemClick;

    public AudioChatOperateSeatVH(ItemAudioChatRoomOperateDialogItemBinding binding, AudioChatRoomSeatClickListener itemClick) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
        this.itemClick = itemClick;
    }

    public final void bind(AudioChatRoomSeatData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Only the text field is read; the row's other fields are ignored by this holder.
        ViewUtils.setText(binding.name, data.getText());
        // getLayoutPosition is read when the tap happens, so it matches the row's current place in
        // the list.
        binding.getRoot().setOnClickListener(view -> {
            AudioChatRoomSeatClickListener listener = itemClick;
            if (listener != null) listener.onclick(getLayoutPosition());
        });
    }
}
