package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.video.EpisodeVo;

import java.util.Objects;

/**
 * Episodes are the same item when their ids match; contents compare with EpisodeVo.equals, which
 * leaves out downloadStatus, so a status change is redrawn with notifyItemChanged.
 */
public final class EpisodeDiffCallback extends DiffUtil.ItemCallback<EpisodeVo> {
    @Override
    public boolean areItemsTheSame(EpisodeVo oldItem, EpisodeVo newItem) {
        // A matching id counts as the same row, so DiffUtil updates or moves it instead of
        // removing it and inserting it again.
        return oldItem.getId() == newItem.getId();
    }

    @Override
    public boolean areContentsTheSame(EpisodeVo oldItem, EpisodeVo newItem) {
        // Handles nulls; when it returns false, the row is rebound.
        return Objects.equals(oldItem, newItem);
    }
}
