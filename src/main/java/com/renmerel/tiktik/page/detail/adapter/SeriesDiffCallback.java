/*
 * Marks two series entries as the same title when their ids are equal and as unchanged when the
 * whole objects are equal; Intrinsics.areEqual counts two nulls as equal.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.video.VideoRefInfo;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesDiffCallback extends DiffUtil.ItemCallback<VideoRefInfo> {

    @Override
    public boolean areItemsTheSame(VideoRefInfo oldItem, VideoRefInfo newItem) {
        return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(VideoRefInfo oldItem, VideoRefInfo newItem) {
        // Uses equals, so any field that equals compares makes the row rebind.
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
