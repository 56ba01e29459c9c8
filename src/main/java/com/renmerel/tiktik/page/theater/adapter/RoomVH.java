package com.renmerel.tiktik.page.theater.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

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

/**
 * Binds a room card from getRoom(). It shows the episode or season title, playback progress, the
 * room owner and the audience count.
 */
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
        ImageFilterView cover = this.roomBinding.img;
        Intrinsics.checkNotNullExpressionValue(cover, "roomBinding.img");
        RoomRecommendList.RoomList room = data.getRoom();
        ImageLoader.load(cover, Intrinsics.stringPlus(room == null ? null : room.getCoverHorizontalUrl(), ImageConfig.roomCoverSuffix()));
        RoomRecommendList.RoomList room2 = data.getRoom();
        boolean isDrama;
        if (room2 != null) {
            Integer category = room2.getCategory();
            // A room counts as a drama only when its category equals the DRAMA ordinal. A null
            // room or category means it is not a drama.
            isDrama = category != null && category.intValue() == VideoType.DRAMA.ordinal();
        } else {
            isDrama = false;
        }
        if (isDrama) {
            RoomRecommendList.RoomList room3 = data.getRoom();
            // Dramas show an episode title only when showSetName is exactly true. Otherwise, or
            // when the name is empty, they show the numbered title, with a missing number as 1.
            if (room3 == null ? false : Intrinsics.areEqual(room3.getShowSetName(), true)) {
                RoomRecommendList.RoomList room4 = data.getRoom();
                CharSequence episodeName = room4 == null ? null : room4.getEpisodeName();
                if (episodeName == null || episodeName.length() == 0) {
                    TextView nameView = this.roomBinding.name;
                    RoomRecommendList.RoomList room5 = data.getRoom();
                    Integer episodeNumber = room5 == null ? null : room5.getEpisodeNumber();
                    nameView.setText(ViewUtils.formatString(R.string.episodeNoTitle, "n", String.valueOf(episodeNumber == null ? 1 : episodeNumber.intValue())));
                } else {
                    TextView nameView = this.roomBinding.name;
                    Intrinsics.checkNotNullExpressionValue(nameView, "roomBinding.name");
                    RoomRecommendList.RoomList room5 = data.getRoom();
                    ViewUtils.setText(nameView, room5 == null ? null : room5.getEpisodeName());
                }
            } else {
                TextView nameView = this.roomBinding.name;
                RoomRecommendList.RoomList room4 = data.getRoom();
                Integer episodeNumber = room4 == null ? null : room4.getEpisodeNumber();
                nameView.setText(ViewUtils.formatString(R.string.episodeNoTitle, "n", String.valueOf(episodeNumber == null ? 1 : episodeNumber.intValue())));
            }
        } else {
            TextView nameView = this.roomBinding.name;
            RoomRecommendList.RoomList room3 = data.getRoom();
            nameView.setText(room3 == null ? null : room3.getSeasonName());
        }
        RoomRecommendList.RoomList roomForPlay = data.getRoom();
        Integer playTime = roomForPlay == null ? null : roomForPlay.getPlayTime();
        int playedTime = playTime == null ? 0 : playTime.intValue();
        RoomRecommendList.RoomList roomForTotal = data.getRoom();
        Integer totalTime = roomForTotal == null ? null : roomForTotal.getTotalTime();
        // total time is in seconds, played time in milliseconds
        int totalMillis = (totalTime == null ? 0 : totalTime.intValue()) * 1000;
        // A zero or missing total forces the progress to 0 instead of dividing by zero.
        if (totalMillis > 0) {
            this.roomBinding.progress.setProgress((int) ((float) playedTime / totalMillis * 100));
        } else {
            this.roomBinding.progress.setProgress(0);
        }
        // Only a positive played time shows the playing indicator. The animation is cancelled
        // otherwise so a recycled row does not keep animating.
        if (playedTime > 0) {
            LinearLayout playing = this.roomBinding.playing;
            Intrinsics.checkNotNullExpressionValue(playing, "roomBinding.playing");
            ViewUtils.show(playing);
            this.roomBinding.playingAnim.playAnimation();
            this.roomBinding.time.setText(ViewUtils.formatString(R.string.play_until, "time", TimeFormatter.format(playedTime, -1L)));
        } else {
            LinearLayout playing = this.roomBinding.playing;
            Intrinsics.checkNotNullExpressionValue(playing, "roomBinding.playing");
            ViewUtils.hide(playing);
            this.roomBinding.playingAnim.cancelAnimation();
            this.roomBinding.time.setText(ViewUtils.getString(R.string.waiting_to_start));
        }
        RoomRecommendList.RoomList room4 = data.getRoom();
        if (room4 != null) {
            List<RoomRecommendList.AudienceVoList> audienceVoList = room4.getAudienceVoList();
            if (audienceVoList != null) {
                for (RoomRecommendList.AudienceVoList audience : audienceVoList) {
                    // If several audiences are flagged as the roomer, the last one wins. If none
                    // is, the avatar and name keep values from a previous bind.
                    if (Intrinsics.areEqual(audience.getRoomer(), true)) {
                        ImageLoader.loadAvatar(this.roomBinding.avatar, Intrinsics.stringPlus(audience.getHeadImag(), ImageConfig.roomerAvatarSuffix()));
                        this.roomBinding.upName.setText(audience.getUserNickName());
                    }
                }
                // A count of one or fewer shows the "together" label. With a null list the people
                // text is left unchanged.
                if (audienceVoList.size() > 1) {
                    this.roomBinding.people.setText(String.valueOf(audienceVoList.size()));
                } else {
                    this.roomBinding.people.setText(ViewUtils.getString(R.string.together));
                }
            }
        }
        this.roomBinding.getRoot().setOnClickListener(view -> onItemClick(this, data, view));
        // As in the recommend holder, exposure is logged once per data object, after the name is
        // set so contentName uses the final title.
        if (data.getState() == null) {
            String contentName = Intrinsics.stringPlus("\u5feb\u6765\u770b", this.roomBinding.name.getText());
            RoomRecommendList.RoomList room5 = data.getRoom();
            String roomId = room5 == null ? null : room5.getRoomId();
            RoomRecommendList.RoomList room6 = data.getRoom();
            String seasonID = room6 == null ? null : room6.getSeasonID();
            RoomRecommendList.RoomList room7 = data.getRoom();
            String episodeName = room7 != null ? room7.getEpisodeName() : null;
            String exposurePage = Intrinsics.stringPlus(CurrentRoom.getPageName(), "#@#\u623f\u95f4\u9875");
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
        Intrinsics.checkNotNullParameter(roomVH, "this$0");
        Intrinsics.checkNotNullParameter(data, "$data");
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
