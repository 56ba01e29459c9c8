/*
 * Paging adapter for the room recommendation list. Each item's RecommendType ordinal is its view
 * type, and onCreateViewHolder turns that type into a room, title or recommend holder. Holders are
 * built through RecommendViewHolderFactory and handed the listener that is current at creation
 * time.
 */
package com.renmerel.tiktik.page.theater.adapter;

import android.view.ViewGroup;

import androidx.paging.PagingDataAdapter;

import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel;
import kotlin.jvm.internal.Intrinsics;


public final class RoomRecommendAdapter extends PagingDataAdapter<RoomRecommendViewModel.RoomRecommendListData, RoomRecommendViewHolder> {
    private TheaterClickListener listener;

    public RoomRecommendAdapter() {
        // Only the diff callback is passed, so the default dispatchers are kept.
        super(new RoomRecommendDiffCallback());
    }

    @Override 
    public int getItemViewType(int position) {
        // A placeholder (null item) or an item with no type reports view type 0.
        RoomRecommendViewModel.RoomRecommendListData item = getItem(position);
        RoomRecommendViewModel.RecommendType type;
        if (item != null && (type = item.getType()) != null) {
            return type.ordinal();
        }
        return 0;
    }

    @Override 
    public void onBindViewHolder(RoomRecommendViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        RoomRecommendViewModel.RoomRecommendListData item = getItem(position);
        // Null placeholders are never bound, so their holder keeps whatever it last showed.
        if (item != null) {
            holder.bind(item);
        }
    }

    @Override 
    public RoomRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Room and recommend holders capture this.listener when created, so setListener must run
        // before holders are created. Existing holders keep the old listener. Any type other than
        // room or title gets a recommend holder.
        return viewType == RoomRecommendViewModel.RecommendType.room.ordinal() ? new RecommendViewHolderFactory(parent).createRoomViewHolder(this.listener) : viewType == RoomRecommendViewModel.RecommendType.title.ordinal() ? new RecommendViewHolderFactory(parent).createRecommendTitleViewHolder() : new RecommendViewHolderFactory(parent).createRecommendViewHolder(this.listener);
    }

    public final void setListener(TheaterClickListener listener) {
        this.listener = listener;
    }

    public final TheaterClickListener getListener() {
        return this.listener;
    }
}
