package com.renmerel.tiktik.widget.sheet;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemActionSheetBinding;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holder for one action sheet row; active rows are shown bold in the accent color, other rows in
 * normal weight and the secondary color.
 */
public final class ActionSheetVH extends RecyclerView.ViewHolder {

    private final ItemActionSheetBinding binding;
    private ActionSheetClickListener itemClick;

    public ActionSheetVH(ItemActionSheetBinding binding, ActionSheetClickListener itemClick) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
        this.itemClick = itemClick;
    }

    public final void bind(ActionSheetData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        TextView name = binding.name;
        Intrinsics.checkNotNullExpressionValue(name, "binding.name");
        ViewUtils.setText(name, data.getText());
        // Both branches set weight and color, because a recycled holder otherwise keeps the style
        // of its previous row.
        if (data.isActive()) {
            TextView name3 = binding.name;
            Intrinsics.checkNotNullExpressionValue(name3, "binding.name");
            ViewUtils.setBold(name3);
            binding.name.setTextColor(ViewUtils.getColor(R.color.accent_color));
        } else {
            TextView name5 = binding.name;
            Intrinsics.checkNotNullExpressionValue(name5, "binding.name");
            ViewUtils.setNormal(name5);
            binding.name.setTextColor(ViewUtils.getColor(R.color.second_text_color));
        }
        binding.getRoot().setOnClickListener(view -> {
            ActionSheetClickListener lis = getItemClick();
            // The layout position is reported, so the receiver has to index the same list that is
            // currently on screen.
            if (lis != null) lis.onclick(getLayoutPosition());
        });
    }

    public final ActionSheetClickListener getItemClick() {
        return itemClick;
    }

    public final void setItemClick(ActionSheetClickListener itemClick) {
        this.itemClick = itemClick;
    }
}
