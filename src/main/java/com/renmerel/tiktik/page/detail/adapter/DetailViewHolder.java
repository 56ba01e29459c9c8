/*
 * Base holder for the detail page sections: it roots the holder at the binding's root view, keeps
 * the binding for subclasses through getBinding, and requires a bind that accepts a possibly null
 * video item.
 */
package com.renmerel.tiktik.page.detail.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;

/**
 * viewholder基类
 **/
public abstract class DetailViewHolder extends RecyclerView.ViewHolder {
    private final ViewBinding binding;

    public DetailViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public abstract void bind(DetailItem data, @Nullable VideoItem videoItem);

    public final ViewBinding getBinding() {
        return this.binding;
    }
}
