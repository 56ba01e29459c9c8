/*
 * Base holder for the recommendation list. It keeps the ViewBinding, whose root becomes the
 * itemView. Each subclass fills the views from one list item in bind, which the adapter calls on
 * every bind.
 */
package com.renmerel.tiktik.page.theater.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel;
import kotlin.jvm.internal.Intrinsics;


public abstract class RoomRecommendViewHolder extends RecyclerView.ViewHolder {
    private final ViewBinding binding;

    public abstract void bind(RoomRecommendViewModel.RoomRecommendListData data);

    public RoomRecommendViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    public final ViewBinding getBinding() {
        return this.binding;
    }
}
