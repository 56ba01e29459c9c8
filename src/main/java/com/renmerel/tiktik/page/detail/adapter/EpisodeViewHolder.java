/*
 * Abstract base for episode rows: it keeps the ViewBinding whose root becomes the item view and
 * leaves bind(EpisodeVo) to each subclass.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.models.video.EpisodeVo;

public abstract class EpisodeViewHolder extends RecyclerView.ViewHolder {
  private final ViewBinding binding;

  public abstract void bind(EpisodeVo data);

  public final ViewBinding getBinding() {
    return this.binding;
  }

  public EpisodeViewHolder(ViewBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
  }
}
