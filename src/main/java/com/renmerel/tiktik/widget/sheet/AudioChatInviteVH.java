/*
 * Binds one AudioChatRoomSeatData row for the invite list. It loads the avatar image, shows the
 * name, switches the invite label and its color by the row's invite flag, and reports taps by
 * layout position to a seat click listener fixed at construction.
 */
package com.renmerel.tiktik.widget.sheet;


import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemAudioChatRoomInviteDialogItemBinding;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;
import kotlin.jvm.internal.Intrinsics;


public final class AudioChatInviteVH extends RecyclerView.ViewHolder {

    private final ItemAudioChatRoomInviteDialogItemBinding binding;
    /**
     * Set only in the constructor and shared with every bind of this holder.
     */
    private AudioChatRoomSeatClickListener itemClick;

    public AudioChatInviteVH(ItemAudioChatRoomInviteDialogItemBinding binding, AudioChatRoomSeatClickListener itemClick) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
        this.itemClick = itemClick;
    }

    public final void bind(AudioChatRoomSeatData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The concatenation places the icon value first and the base URL after it.
        ImageLoader.load(binding.ivHead, data.getIcon() + ImageConfig.getBaseUrl());
        ViewUtils.setText(binding.name, data.getText());
        // getInvite is a Boolean that may be null; Boolean.TRUE.equals treats null like false, so
        // only TRUE shows the invited label in the disabled color and anything else shows invite
        // in the main color.
        binding.invite.setTextColor(ViewUtils.getColor(Boolean.TRUE.equals(data.getInvite()) ? R.color.disabled_text_color : R.color.main_text_color));
        binding.invite.setText(ViewUtils.getString(Boolean.TRUE.equals(data.getInvite()) ? R.string.invited : R.string.invite));
        // The whole row reports the tap, and rows already invited are not filtered out here.
        binding.getRoot().setOnClickListener(view -> {
            AudioChatRoomSeatClickListener listener = itemClick;
            if (listener != null) listener.onclick(getLayoutPosition());
        });
    }
}
