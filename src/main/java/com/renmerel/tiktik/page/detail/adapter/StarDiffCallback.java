/*
 * Diff rules for star lists: two entries are the same item when their star ids match and have the
 * same contents when the objects are equal, both compared with the null-safe Intrinsics.areEqual.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.video.Star;

import kotlin.jvm.internal.Intrinsics;

public final class StarDiffCallback extends DiffUtil.ItemCallback<Star> {

    @Override
    public boolean areItemsTheSame(Star oldItem, Star newItem) {
        return Intrinsics.areEqual(oldItem.getStarId(), newItem.getStarId());
    }

    @Override
    public boolean areContentsTheSame(Star oldItem, Star newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
