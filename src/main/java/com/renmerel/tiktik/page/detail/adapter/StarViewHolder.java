/*
 * Abstract base holder for star rows; it keeps the binding whose root becomes the item view and
 * leaves filling a row to subclasses.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.models.video.Star;

public abstract class StarViewHolder extends RecyclerView.ViewHolder {
    private final ViewBinding binding;

    /**
     * Subclasses fill the row from one Star each time the holder is bound.
     */
    public abstract void bind(Star data);

    public StarViewHolder(ViewBinding binding){
        super(binding.getRoot());
        this.binding = binding;
    }

    public final ViewBinding getBinding() {
        return this.binding;
    }
}
