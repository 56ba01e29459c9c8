package com.renmerel.tiktik.widget.sheet;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemAudioChatRoomInviteDialogItemBinding;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for one invite row, showing avatar, name and an invite label whose text and color depend
 * on the invited state.
 */
public final class AudioChatInviteVH extends RecyclerView.ViewHolder {

    private final ItemAudioChatRoomInviteDialogItemBinding binding;
    private AudioChatRoomSeatClickListener itemClick;

    public AudioChatInviteVH(ItemAudioChatRoomInviteDialogItemBinding binding, AudioChatRoomSeatClickListener itemClick) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
        this.itemClick = itemClick;
    }

    public final void bind(AudioChatRoomSeatData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // stringPlus places the icon value first and the base URL after it.
        ImageLoader.load(binding.ivHead, Intrinsics.stringPlus(data.getIcon(), ImageConfig.getBaseUrl()));
        TextView name = binding.name;
        Intrinsics.checkNotNullExpressionValue(name, "binding.name");
        ViewUtils.setText(name, data.getText());
        // Only an explicit true counts as invited; null and false both show the active invite
        // label.
        binding.invite.setTextColor(ViewUtils.getColor(Intrinsics.areEqual(data.getInvite(), true) ? R.color.disabled_text_color : R.color.main_text_color));
        binding.invite.setText(ViewUtils.getString(Intrinsics.areEqual(data.getInvite(), true) ? R.string.invited : R.string.invite));
        binding.getRoot().setOnClickListener(view -> {
            AudioChatRoomSeatClickListener lis = itemClick;
            if (lis != null) lis.onclick(getLayoutPosition());
        });
    }
}
