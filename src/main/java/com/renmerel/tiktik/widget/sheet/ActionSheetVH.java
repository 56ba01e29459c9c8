/*
 * Binds one ActionSheetData row: it sets the label text, styles it by the row's active flag and
 * reports taps by layout position to a replaceable click listener.
 */
package com.renmerel.tiktik.widget.sheet;


import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemActionSheetBinding;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;
import kotlin.jvm.internal.Intrinsics;


public final class ActionSheetVH extends RecyclerView.ViewHolder {

    private final ItemActionSheetBinding binding;
    /**
     * Can be swapped through setItemClick; the click lambda reads it through getItemClick at tap
     * time, so a swap also applies to rows that are already bound.
     */
    private ActionSheetClickListener itemClick;

    public ActionSheetVH(ItemActionSheetBinding binding, ActionSheetClickListener itemClick) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
        this.itemClick = itemClick;
    }

    public final void bind(ActionSheetData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        ViewUtils.setText(binding.name, data.getText());
        // Both branches set weight and color because holders are recycled, and a reused view would
        // otherwise keep the previous row's style; active rows are bold in the accent color, the
        // others normal in the secondary text color.
        if (data.isActive()) {
            ViewUtils.setBold(binding.name);
            binding.name.setTextColor(ViewUtils.getColor(R.color.accent_color));
        } else {
            ViewUtils.setNormal(binding.name);
            binding.name.setTextColor(ViewUtils.getColor(R.color.second_text_color));
        }
        // Reset on every bind, and it reads getLayoutPosition at tap time rather than keeping the
        // bind-time position, so it reports the row as it is currently laid out.
        binding.getRoot().setOnClickListener(view -> {
            ActionSheetClickListener listener = getItemClick();
            if (listener != null) listener.onclick(getLayoutPosition());
        });
    }

    public final ActionSheetClickListener getItemClick() {
        return itemClick;
    }

    public final void setItemClick(ActionSheetClickListener itemClick) {
        this.itemClick = itemClick;
    }
}
