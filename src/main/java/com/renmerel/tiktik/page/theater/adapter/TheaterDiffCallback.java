package com.renmerel.tiktik.page.theater.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.TheaterItem;
import kotlin.jvm.internal.Intrinsics;


/**
 * Diff rules for the theater list. Only two INFO items are ever matched as the same item, and
 * contents never compare equal. On each new list, the info item is rebound in place, and every
 * other item is treated as removed and inserted.
 */
public final class TheaterDiffCallback extends DiffUtil.ItemCallback<TheaterItem> {
    @Override
    public boolean areContentsTheSame(TheaterItem oldItem, TheaterItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return false;
    }

    @Override 
    public boolean areItemsTheSame(TheaterItem oldItem, TheaterItem newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getType() == TheaterItemType.INFO && newItem.getType() == TheaterItemType.INFO;
    }
}
