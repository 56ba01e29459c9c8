/*
 * Diffs definition lists by treating entries with equal codes as the same item, and uses equals to
 * decide whether that item's row must be rebound.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.video.VideoDefinition;

import java.util.Objects;

/**
 * DiffUtil
 **/
public final class DefinitionDiffCallback extends DiffUtil.ItemCallback<VideoDefinition> {
    @Override
    public boolean areItemsTheSame(VideoDefinition oldItem, VideoDefinition newItem) {
        return Objects.equals(oldItem.getCode(), newItem.getCode());
    }

    @Override
    public boolean areContentsTheSame(VideoDefinition oldItem, VideoDefinition newItem) {
        return Objects.equals(oldItem, newItem);
    }
}
