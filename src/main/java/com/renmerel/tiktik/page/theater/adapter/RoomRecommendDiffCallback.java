package com.renmerel.tiktik.page.theater.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.room.RoomRecommendList;
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

/**
 * Items match by type and then by room id. The id is taken from getRoom() and, failing that, from
 * getRecommend().
 */
public final class RoomRecommendDiffCallback extends DiffUtil.ItemCallback<RoomRecommendViewModel.RoomRecommendListData> {
    @Override
    public boolean areContentsTheSame(RoomRecommendViewModel.RoomRecommendListData oldItem, RoomRecommendViewModel.RoomRecommendListData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Content equality relies on RoomRecommendListData.equals. Because the state field is set
        // during bind, it may take part in that comparison.
        return Objects.equals(oldItem, newItem);
    }

    @Override 
    public boolean areItemsTheSame(RoomRecommendViewModel.RoomRecommendListData oldItem, RoomRecommendViewModel.RoomRecommendListData newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if (oldItem.getType() != newItem.getType()) {
            return false;
        }
        RoomRecommendList.RoomList oldRoom = oldItem.getRoom();
        String newRecommendId = null;
        String oldRoomId = oldRoom == null ? null : oldRoom.getRoomId();
        RoomRecommendList.RoomList newRoom = newItem.getRoom();
        // Items whose room ids differ, including when only one side has a room, are different.
        // With the same room id, or no room on either side, the recommend ids decide, so two
        // items with no room and no recommend count as the same.
        if (Objects.equals(oldRoomId, newRoom == null ? null : newRoom.getRoomId())) {
            RoomRecommendList.RoomListVoList oldRecommend = oldItem.getRecommend();
            String oldRecommendId = oldRecommend == null ? null : oldRecommend.getRoomId();
            RoomRecommendList.RoomListVoList newRecommend = newItem.getRecommend();
            if (newRecommend != null) {
                newRecommendId = newRecommend.getRoomId();
            }
            if (!Objects.equals(oldRecommendId, newRecommendId)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
