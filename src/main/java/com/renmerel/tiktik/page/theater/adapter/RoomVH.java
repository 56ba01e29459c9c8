/*
 * Binds one room card from a RoomRecommendListData item. It sets the cover and a title chosen by
 * the room's category, and a progress bar from play time against total time. It also sets a
 * playing or waiting indicator, the host's avatar and name, and a viewer count. As in the
 * recommend card, the first bind stores a ContentLogContext on the item and reports an exposure,
 * and a click passes the room id to the optional listener and reports a click.
 */
package com.renmerel.tiktik.page.theater.adapter;

import android.view.View;


import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemRoomBinding;
import com.renmerel.tiktik.models.VideoType;
import com.renmerel.tiktik.models.room.RoomRecommendList;
import com.renmerel.tiktik.page.theater.CurrentRoom;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.analytics2.ContentLogContext;
import com.renmerel.tiktik.video.util.TimeFormatter;
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel;
import com.isicristob.solana.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RoomVH extends RoomRecommendViewHolder {

    private final ItemRoomBinding roomBinding;
    private final TheaterClickListener listener;

    public RoomVH(ItemRoomBinding roomBinding, TheaterClickListener listener) {
        super(roomBinding);
        Intrinsics.checkNotNullParameter(roomBinding, "roomBinding");
        this.roomBinding = roomBinding;
        this.listener = listener;
    }

    @Override
    public void bind(final RoomRecommendViewModel.RoomRecommendListData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        RoomRecommendList.RoomList room = data.getRoom();
        ImageLoader.load(this.roomBinding.img, (room == null ? null : room.getCoverHorizontalUrl()) + ImageConfig.roomCoverSuffix());
        boolean isDrama;
        if (room != null) {
            Integer category = room.getCategory();
            // A room counts as drama only when its category equals the ordinal of VideoType.DRAMA;
            // a null category or a null room means not drama.
            isDrama = category != null && category.intValue() == VideoType.DRAMA.ordinal();
        } else {
            isDrama = false;
        }
        if (isDrama) {
            // Drama rooms show the episode name only when showSetName is TRUE and the name is
            // non-empty. Otherwise they show the episodeNoTitle string with the number filled in.
            if (room != null && Boolean.TRUE.equals(room.getShowSetName())) {
                CharSequence episodeName = room.getEpisodeName();
                if (episodeName == null || episodeName.length() == 0) {
                    Integer episodeNumber = room.getEpisodeNumber();
                    // A missing episode number fills the placeholder with "1".
                    this.roomBinding.name.setText(ViewUtils.formatString(R.string.episodeNoTitle, "n", String.valueOf(episodeNumber == null ? 1 : episodeNumber.intValue())));
                } else {
                    ViewUtils.setText(this.roomBinding.name, room.getEpisodeName());
                }
            } else {
                Integer episodeNumber = room == null ? null : room.getEpisodeNumber();
                this.roomBinding.name.setText(ViewUtils.formatString(R.string.episodeNoTitle, "n", String.valueOf(episodeNumber == null ? 1 : episodeNumber.intValue())));
            }
        } else {
            this.roomBinding.name.setText(room == null ? null : room.getSeasonName());
        }
        Integer playTime = room == null ? null : room.getPlayTime();
        // A missing play time counts as 0, which selects the waiting state below.
        int playedTime = playTime == null ? 0 : playTime.intValue();
        Integer totalTime = room == null ? null : room.getTotalTime();
        // total time is in seconds, played time in milliseconds
        int totalMillis = (totalTime == null ? 0 : totalTime.intValue()) * 1000;
        // For example, playTime 90000 and totalTime 180 give 90000 / 180000 * 100 = 50. A zero or
        // missing total gives 0 instead of dividing by zero.
        if (totalMillis > 0) {
            this.roomBinding.progress.setProgress((int) ((float) playedTime / totalMillis * 100));
        } else {
            this.roomBinding.progress.setProgress(0);
        }
        // Any positive play time starts the playing animation and shows the formatted time;
        // otherwise the animation is cancelled.
        if (playedTime > 0) {
            ViewUtils.show(this.roomBinding.playing);
            this.roomBinding.playingAnim.playAnimation();
            this.roomBinding.time.setText(ViewUtils.formatString(R.string.play_until, "time", TimeFormatter.format(playedTime, -1L)));
        } else {
            ViewUtils.hide(this.roomBinding.playing);
            this.roomBinding.playingAnim.cancelAnimation();
            this.roomBinding.time.setText(ViewUtils.getString(R.string.waiting_to_start));
        }
        if (room != null) {
            List<RoomRecommendList.AudienceVoList> audienceVoList = room.getAudienceVoList();
            if (audienceVoList != null) {
                // Each viewer flagged as roomer overwrites the avatar and name, so the last one
                // wins. With none flagged, both keep their previous content.
                for (RoomRecommendList.AudienceVoList audience : audienceVoList) {
                    if (Boolean.TRUE.equals(audience.getRoomer())) {
                        ImageLoader.loadAvatar(this.roomBinding.avatar, audience.getHeadImag() + ImageConfig.roomerAvatarSuffix());
                        this.roomBinding.upName.setText(audience.getUserNickName());
                    }
                }
                // Two or more viewers show the number, one or zero show the together string, and a
                // null list leaves the text untouched.
                if (audienceVoList.size() > 1) {
                    this.roomBinding.people.setText(String.valueOf(audienceVoList.size()));
                } else {
                    this.roomBinding.people.setText(ViewUtils.getString(R.string.together));
                }
            }
        }
        this.roomBinding.getRoot().setOnClickListener(view -> onItemClick(this, data, view));
        // The context is created once per item, from the name text already set above and the
        // position at the first bind.
        if (data.getState() == null) {
            String contentName = "\u5feb\u6765\u770b" + this.roomBinding.name.getText();
            String roomId = room == null ? null : room.getRoomId();
            String seasonID = room == null ? null : room.getSeasonID();
            String episodeName = room != null ? room.getEpisodeName() : null;
            String exposurePage = CurrentRoom.getPageName() + "#@#\u623f\u95f4\u9875";
            int layoutPosition = getLayoutPosition();
            data.setState(new ContentLogContext(seasonID, episodeName, "\u623f\u95f4", exposurePage, null, Integer.valueOf(layoutPosition), contentName, roomId, 16, null));
            ContentLogContext state = data.getState();
            if (state == null) {
                return;
            }
            state.trackExposure();
        }
    }

    private static void onItemClick(RoomVH roomVH, RoomRecommendViewModel.RoomRecommendListData data, View view) {
        // The room id passed on is null when the item has no room; the click is reported only if a
        // state was stored.
        TheaterClickListener theaterClickListener = roomVH.listener;
        if (theaterClickListener != null) {
            RoomRecommendList.RoomList room = data.getRoom();
            theaterClickListener.click(room == null ? null : room.getRoomId());
        }
        ContentLogContext state = data.getState();
        if (state == null) {
            return;
        }
        state.trackClick();
    }
}
