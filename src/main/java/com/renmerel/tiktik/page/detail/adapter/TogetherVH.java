/*
 * Binding draws the room summary fresh each time: cover, title, people line and three tap targets.
 * Where the detail has no room, each field falls back to the title's own data. The listeners are
 * set again on each bind, so they capture that bind's room id.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemDetailTogetherBinding;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.room.RoomRecommendList;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

/**
 * Row TOGETHER: the watch-together room open for this title (VideoDetail.episodeRoomListVo). A tap
 * joins the room; the close button asks for the row to be removed.
 */
public final class TogetherVH extends DetailViewHolder {
    private final ItemDetailTogetherBinding togetherBinding;
    private final TheaterClickListener theaterClick;
    private final TogetherCloseListener togetherCloseClick;

    public TogetherVH(ItemDetailTogetherBinding togetherBinding, TheaterClickListener theaterClick,
                      TogetherCloseListener togetherCloseClick) {
        super(togetherBinding);
        this.togetherBinding = togetherBinding;
        this.theaterClick = theaterClick;
        this.togetherCloseClick = togetherCloseClick;
    }

    @Override
    public void bind(DetailItem data, VideoItem item) {
        RoomRecommendList.RoomListVoList room = data.getDetail().getEpisodeRoomListVo();
        // A room cover gets ImageConfig.roomCoverSuffix() appended. Without a room or its cover,
        // the title's horizontal cover is used unsuffixed, e.g. room null gives the detail cover.
        // The image has 4f rounded corners.
        String cover = room == null ? null : room.getCoverHorizontalUrl();
        ImageLoader.loadRounded(togetherBinding.cover, cover == null ? data.getDetail().getCoverHorizontalUrl() : cover + ImageConfig.roomCoverSuffix(), 4f);
        // The episode being watched where the room has one, else its season.
        String episodeName = room == null ? null : room.getEpisodeName();
        // TextUtils.isEmpty treats null and "" alike, so episodeName "" with seasonName "S2" shows
        // "S2". With both empty, the title's name is shown.
        ViewUtils.setText(togetherBinding.title, !TextUtils.isEmpty(episodeName) ? episodeName
                : room != null && !TextUtils.isEmpty(room.getSeasonName()) ? room.getSeasonName() : data.getDetail().getName());
        Integer number = room == null ? null : room.getNumber();
        // Only a positive count gets the together_watching text (3 is passed as its num value
        // "3"); a null, zero or negative count shows the plain together label.
        if (number != null && number > 0) {
            ViewUtils.setText(togetherBinding.people, ViewUtils.formatString(R.string.together_watching, "num", String.valueOf(number)));
        } else {
            ViewUtils.setText(togetherBinding.people, ViewUtils.getString(R.string.together));
        }
        // roomId is null when there is no room, which TheaterClickListener takes as opening
        // watch-together for the current title and episode.
        String roomId = room == null ? null : room.getRoomId();
        View.OnClickListener join = view -> {
            if (theaterClick != null) {
                theaterClick.onTheaterClick(roomId);
            }
        };
        // The whole row and the join button share one listener, so either tap joins the same room.
        togetherBinding.getRoot().setOnClickListener(join);
        togetherBinding.join.setOnClickListener(join);
        togetherBinding.close.setOnClickListener(view -> {
            // The position is read at tap time, not at bind time, so it stays correct after rows
            // above it move. NO_POSITION shows up while the holder is being removed or updates are
            // pending, and such taps are dropped.
            int position = getBindingAdapterPosition();
            if (togetherCloseClick != null && position != RecyclerView.NO_POSITION) {
                togetherCloseClick.onClose(position);
            }
        });
    }
}
