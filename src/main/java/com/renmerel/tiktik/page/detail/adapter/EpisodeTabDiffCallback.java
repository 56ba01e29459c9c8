/*
 * Treats two tab labels as the same item, with the same contents, exactly when the strings are
 * equal (null-safe), so duplicate labels cannot be told apart.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class EpisodeTabDiffCallback extends DiffUtil.ItemCallback<String> {
  @Override
  public boolean areItemsTheSame(String oldItem, String newItem) {
    return Intrinsics.areEqual(oldItem, newItem);
  }

  @Override
  public boolean areContentsTheSame(String oldItem, String newItem) {
    return Intrinsics.areEqual(oldItem, newItem);
  }

}
