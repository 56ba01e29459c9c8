/*
 * Tells ListAdapter how to match ActionSheetData rows between lists: rows with equal text count as
 * the same item, and a matched row is rebound only when the objects differ by equals.
 */
package com.renmerel.tiktik.widget.sheet;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class ActionSheetDiffCallback extends DiffUtil.ItemCallback<ActionSheetData> {

    @Override
    public boolean areContentsTheSame(ActionSheetData oldItem, ActionSheetData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(ActionSheetData oldItem, ActionSheetData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Rows are matched by text alone, so two rows both with text "Share" are treated as one
        // item even if only one is active; areContentsTheSame then decides whether it is redrawn.
        return Objects.equals(oldItem.getText(), newItem.getText());
    }
}
