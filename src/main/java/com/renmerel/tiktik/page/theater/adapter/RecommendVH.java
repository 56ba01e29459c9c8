package com.renmerel.tiktik.page.theater.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemRecommendBinding;
import com.renmerel.tiktik.models.room.RoomRecommendList;
import com.renmerel.tiktik.page.theater.CurrentRoom;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.analytics2.ContentLogContext;
import com.renmerel.tiktik.viewmodels.RoomRecommendViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Binds one recommended room from RoomRecommendListData.getRecommend(). Every view it can hide is
 * set to an explicit visibility on each bind, because holders are recycled and would otherwise
 * keep state from a previous item.
 */
public final class RecommendVH extends RoomRecommendViewHolder {

    private final ItemRecommendBinding recommendBinding;
    private final TheaterClickListener listener;

    public RecommendVH(ItemRecommendBinding recommendBinding, TheaterClickListener listener) {
        super(recommendBinding);
        Intrinsics.checkNotNullParameter(recommendBinding, "recommendBinding");
        this.recommendBinding = recommendBinding;
        this.listener = listener;
    }

    @Override
    public void bind(final RoomRecommendViewModel.RoomRecommendListData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        ImageFilterView cover = this.recommendBinding.img;
        Intrinsics.checkNotNullExpressionValue(cover, "recommendBinding.img");
        RoomRecommendList.RoomListVoList recommend = data.getRecommend();
        // A null recommend still reaches the loader, as the text "null" followed by the suffix,
        // because stringPlus turns a null operand into "null".
        ImageLoader.load(cover, Intrinsics.stringPlus(recommend == null ? null : recommend.getCoverHorizontalUrl(), ImageConfig.recommendCoverSuffix()));
        TextView nameView = this.recommendBinding.name;
        RoomRecommendList.RoomListVoList recommend2 = data.getRecommend();
        nameView.setText(recommend2 == null ? null : recommend2.getSeasonName());
        RoomRecommendList.RoomListVoList recommend3 = data.getRecommend();
        List<RoomRecommendList.AudienceVoList> audienceVoList = recommend3 == null ? null : recommend3.getAudienceVoList();
        // This branch runs when the audience list is null or empty. All audience views are hidden
        // so a recycled row shows no stale avatars or counts.
        if (audienceVoList != null && !audienceVoList.isEmpty() ? false : true) {
            TextView together = this.recommendBinding.together;
            Intrinsics.checkNotNullExpressionValue(together, "recommendBinding.together");
            ViewUtils.hide(together);
            TextView upName = this.recommendBinding.upName;
            Intrinsics.checkNotNullExpressionValue(upName, "recommendBinding.upName");
            ViewUtils.hide(upName);
            TextView number = this.recommendBinding.number;
            Intrinsics.checkNotNullExpressionValue(number, "recommendBinding.number");
            ViewUtils.hide(number);
            ImageFilterView avatar1 = this.recommendBinding.avatar1;
            Intrinsics.checkNotNullExpressionValue(avatar1, "recommendBinding.avatar1");
            ViewUtils.hide(avatar1);
            ImageFilterView avatar2 = this.recommendBinding.avatar2;
            Intrinsics.checkNotNullExpressionValue(avatar2, "recommendBinding.avatar2");
            ViewUtils.hide(avatar2);
            ImageFilterView avatar3 = this.recommendBinding.avatar3;
            Intrinsics.checkNotNullExpressionValue(avatar3, "recommendBinding.avatar3");
            ViewUtils.hide(avatar3);
        } else {
            RoomRecommendList.RoomListVoList recommend4 = data.getRecommend();
            if (recommend4 != null) {
                List<RoomRecommendList.AudienceVoList> audiences = recommend4.getAudienceVoList();
                if (audiences != null) {
                    // With two or more audiences the row shows a "current/max" count instead of
                    // the single uploader name. With exactly one, the name and "together" label
                    // show instead.
                    if (audiences.size() > 1) {
                        TextView together = this.recommendBinding.together;
                        Intrinsics.checkNotNullExpressionValue(together, "recommendBinding.together");
                        ViewUtils.hide(together);
                        TextView upName = this.recommendBinding.upName;
                        Intrinsics.checkNotNullExpressionValue(upName, "recommendBinding.upName");
                        ViewUtils.hide(upName);
                        TextView number = this.recommendBinding.number;
                        Intrinsics.checkNotNullExpressionValue(number, "recommendBinding.number");
                        ViewUtils.show(number);
                        TextView numberText = this.recommendBinding.number;
                        RoomRecommendList.RoomListVoList recommendForCount = data.getRecommend();
                        Integer currentNumber = recommendForCount == null ? null : recommendForCount.getNumber();
                        // A missing current number counts as 0 and a missing max as 50. For
                        // example, number 3 with no max gives "3/50".
                        StringBuilder append = new StringBuilder().append(currentNumber == null ? 0 : currentNumber.intValue()).append('/');
                        RoomRecommendList.RoomListVoList recommendForMax = data.getRecommend();
                        Integer maxNumber = recommendForMax == null ? null : recommendForMax.getMaxNumber();
                        // 50 is the default room capacity
                        numberText.setText(append.append(maxNumber == null ? 50 : maxNumber.intValue()).toString());
                    } else {
                        TextView together = this.recommendBinding.together;
                        Intrinsics.checkNotNullExpressionValue(together, "recommendBinding.together");
                        ViewUtils.show(together);
                        TextView upName = this.recommendBinding.upName;
                        Intrinsics.checkNotNullExpressionValue(upName, "recommendBinding.upName");
                        ViewUtils.show(upName);
                        TextView number = this.recommendBinding.number;
                        Intrinsics.checkNotNullExpressionValue(number, "recommendBinding.number");
                        ViewUtils.hide(number);
                    }
                    // All three avatars are hidden first, then only as many as there are audiences
                    // are shown again, so a list of two leaves avatar3 hidden.
                    ImageFilterView avatar1 = this.recommendBinding.avatar1;
                    Intrinsics.checkNotNullExpressionValue(avatar1, "recommendBinding.avatar1");
                    ViewUtils.hide(avatar1);
                    ImageFilterView avatar2 = this.recommendBinding.avatar2;
                    Intrinsics.checkNotNullExpressionValue(avatar2, "recommendBinding.avatar2");
                    ViewUtils.hide(avatar2);
                    ImageFilterView avatar3 = this.recommendBinding.avatar3;
                    Intrinsics.checkNotNullExpressionValue(avatar3, "recommendBinding.avatar3");
                    ViewUtils.hide(avatar3);
                    int index = 0;
                    // Only indices 0 to 2 are drawn, and any extra audiences are ignored. upName
                    // is always taken from the first audience, even when it is hidden in the
                    // multi-audience case.
                    for (RoomRecommendList.AudienceVoList audience : audiences) {
                        int nextIndex = index + 1;
                        if (index == 0) {
                            ImageFilterView avatarToShow = this.recommendBinding.avatar1;
                            Intrinsics.checkNotNullExpressionValue(avatarToShow, "recommendBinding.avatar1");
                            ViewUtils.show(avatarToShow);
                            this.recommendBinding.upName.setText(audience.getUserNickName());
                            ImageFilterView avatarToLoad = this.recommendBinding.avatar1;
                            Intrinsics.checkNotNullExpressionValue(avatarToLoad, "recommendBinding.avatar1");
                            ImageLoader.load(avatarToLoad, Intrinsics.stringPlus(audience.getHeadImag(), ImageConfig.audienceAvatarSuffix()));
                        } else if (index == 1) {
                            ImageFilterView avatarToShow = this.recommendBinding.avatar2;
                            Intrinsics.checkNotNullExpressionValue(avatarToShow, "recommendBinding.avatar2");
                            ViewUtils.show(avatarToShow);
                            ImageFilterView avatarToLoad = this.recommendBinding.avatar2;
                            Intrinsics.checkNotNullExpressionValue(avatarToLoad, "recommendBinding.avatar2");
                            ImageLoader.load(avatarToLoad, Intrinsics.stringPlus(audience.getHeadImag(), ImageConfig.audienceAvatarSuffix()));
                        } else if (index == 2) {
                            ImageFilterView avatarToShow = this.recommendBinding.avatar3;
                            Intrinsics.checkNotNullExpressionValue(avatarToShow, "recommendBinding.avatar3");
                            ViewUtils.show(avatarToShow);
                            ImageFilterView avatarToLoad = this.recommendBinding.avatar3;
                            Intrinsics.checkNotNullExpressionValue(avatarToLoad, "recommendBinding.avatar3");
                            ImageLoader.load(avatarToLoad, Intrinsics.stringPlus(audience.getHeadImag(), ImageConfig.audienceAvatarSuffix()));
                        }
                        index = nextIndex;
                    }
                }
            }
        }
        // The lambda captures this bind's data, so rebinding the holder replaces the listener and
        // clicks always report the current item.
        this.recommendBinding.getRoot().setOnClickListener(view -> onItemClick(this, data, view));
        // The log context is built once per data object and kept on it, so exposure is tracked
        // only on the first bind, not on every recycle or rebind.
        if (data.getState() == null) {
            // This must run after the name is set above, because contentName reads the TextView's
            // text.
            String contentName = Intrinsics.stringPlus("\u5feb\u6765\u770b", this.recommendBinding.name.getText());
            RoomRecommendList.RoomListVoList recommend6 = data.getRecommend();
            String roomId = recommend6 == null ? null : recommend6.getRoomId();
            RoomRecommendList.RoomListVoList recommend7 = data.getRecommend();
            String seasonID = recommend7 == null ? null : recommend7.getSeasonID();
            RoomRecommendList.RoomListVoList recommend8 = data.getRecommend();
            String episodeName = recommend8 != null ? recommend8.getEpisodeName() : null;
            String exposurePage = Intrinsics.stringPlus(CurrentRoom.getPageName(), "#@#\u623f\u95f4\u9875");
            // The position recorded is the layout position at the first bind. It is not updated if
            // the item later moves.
            int layoutPosition = getLayoutPosition();
            data.setState(new ContentLogContext(seasonID, episodeName, "\u623f\u95f4", exposurePage, null, Integer.valueOf(layoutPosition), contentName, roomId, 16, null));
            ContentLogContext state = data.getState();
            if (state != null) {
                state.trackExposure();
            }
        }
    }

    /**
     * A click passes the room id to the listener, which may be null (possibly a null id). It
     * records a click only if a log context was already created by bind.
     */
    private static void onItemClick(RecommendVH recommendVH, RoomRecommendViewModel.RoomRecommendListData data, View view) {
        Intrinsics.checkNotNullParameter(recommendVH, "this$0");
        Intrinsics.checkNotNullParameter(data, "$data");
        TheaterClickListener theaterClickListener = recommendVH.listener;
        if (theaterClickListener != null) {
            RoomRecommendList.RoomListVoList recommend = data.getRecommend();
            theaterClickListener.click(recommend == null ? null : recommend.getRoomId());
        }
        ContentLogContext state = data.getState();
        if (state == null) {
            return;
        }
        state.trackClick();
    }
}
