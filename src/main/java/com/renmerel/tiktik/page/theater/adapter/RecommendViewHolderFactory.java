/*
 * Creates the view holders for the room and recommendation list: a room row and a recommendation
 * row, each reporting clicks to the given TheaterClickListener, and a title row built without a
 * listener. Each call inflates a fresh binding from the parent's context without attaching it,
 * leaving attachment to the RecyclerView.
 */
package com.renmerel.tiktik.page.theater.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renmerel.tiktik.databinding.ItemRecommendBinding;
import com.renmerel.tiktik.databinding.ItemRoomBinding;
import com.renmerel.tiktik.databinding.ItemRoomRecommendTitleBinding;

public final class RecommendViewHolderFactory {
    private final ViewGroup parent;

    public RecommendViewHolderFactory(ViewGroup viewGroup) {
        parent = viewGroup;
    }

    public RoomRecommendViewHolder createRoomViewHolder(TheaterClickListener listener) {
        ItemRoomBinding binding = ItemRoomBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new RoomVH(binding, listener);
    }

    public RoomRecommendViewHolder createRecommendViewHolder(TheaterClickListener listener) {
        ItemRecommendBinding binding = ItemRecommendBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new RecommendVH(binding, listener);
    }

    public RoomRecommendViewHolder createRecommendTitleViewHolder() {
        ItemRoomRecommendTitleBinding binding = ItemRoomRecommendTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new RecommendTitleVH(binding);
    }
}
