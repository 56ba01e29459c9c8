/*
 * Because areItemsTheSame always returns false, DiffUtil treats every entry of a new list as a new
 * item, so each submitted list replaces every row.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.DetailItem;

import java.util.Objects;

public final class DetailDiffCallback extends DiffUtil.ItemCallback<DetailItem> {
    @Override
    public boolean areItemsTheSame(DetailItem oldItem, DetailItem newItem) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(DetailItem oldItem, DetailItem newItem) {
        return Objects.equals(oldItem, newItem);
    }
}
