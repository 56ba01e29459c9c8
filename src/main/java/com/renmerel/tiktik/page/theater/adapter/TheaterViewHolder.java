/*
 * Base holder for theater list rows: it keeps the view binding whose root becomes the item view,
 * and leaves each subclass to fill the row from a TheaterItem in bind.
 */
package com.renmerel.tiktik.page.theater.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.models.TheaterItem;

public abstract class TheaterViewHolder extends RecyclerView.ViewHolder {
    private final ViewBinding binding;


    public TheaterViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final ViewBinding getBinding() {
        return binding;
    }

    public abstract void bind(TheaterItem item);
}
