/*
 * Holds the title row of the room recommendation list. Bind does nothing with the data, so the row
 * shows only what its layout defines.
 */
package com.renmerel.tiktik.page.theater.adapter;

import androidx.annotation.NonNull;

import com.renmerel.tiktik.databinding.ItemRoomRecommendTitleBinding;
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel;

public final class RecommendTitleVH extends RoomRecommendViewHolder {

    public RecommendTitleVH(@NonNull ItemRoomRecommendTitleBinding titleBinding) {
        super(titleBinding);
    }

    @Override
    public void bind(RoomRecommendViewModel.RoomRecommendListData data) {
    }

}
