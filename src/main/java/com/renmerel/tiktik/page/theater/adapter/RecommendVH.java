/*
 * Binds one recommended-room card from a RoomRecommendListData item. It sets the cover, the season
 * name and an audience row, and wires the click. The audience row shows either the first viewer's
 * name or a "current/max" count, plus up to three avatars. On the first bind of an item it stores
 * a ContentLogContext on that item and reports an exposure. Later clicks go through onItemClick,
 * which hands the room id to the optional TheaterClickListener and reports a click on that stored
 * context.
 */
package com.renmerel.tiktik.page.theater.adapter;

import android.view.View;
import android.widget.TextView;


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

public final class RecommendVH extends RoomRecommendViewHolder {

    private final ItemRecommendBinding recommendBinding;
    /**
     * May be null; a click then only reports to the stored log context and opens nothing.
     */
    private final TheaterClickListener listener;

    public RecommendVH(ItemRecommendBinding recommendBinding, TheaterClickListener listener) {
        super(recommendBinding);
        Intrinsics.checkNotNullParameter(recommendBinding, "recommendBinding");
        this.recommendBinding = recommendBinding;
        this.listener = listener;
    }

    /**
     * Every view is set on every bind, because a recycled holder still shows the previous item's
     * state.
     */
    @Override
    public void bind(final RoomRecommendViewModel.RoomRecommendListData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        RoomRecommendList.RoomListVoList recommend = data.getRecommend();
        // A null recommend still reaches the loader, as the text "null" followed by the suffix,
        // because string concatenation turns a null operand into "null".
        ImageLoader.load(this.recommendBinding.img, (recommend == null ? null : recommend.getCoverHorizontalUrl()) + ImageConfig.recommendCoverSuffix());
        this.recommendBinding.name.setText(recommend == null ? null : recommend.getSeasonName());
        List<RoomRecommendList.AudienceVoList> audienceVoList = recommend == null ? null : recommend.getAudienceVoList();
        // With no audience, the whole audience row is hidden and the upName text is left as it
        // was.
        if (audienceVoList == null || audienceVoList.isEmpty()) {
            ViewUtils.hide(this.recommendBinding.together);
            ViewUtils.hide(this.recommendBinding.upName);
            ViewUtils.hide(this.recommendBinding.number);
            ViewUtils.hide(this.recommendBinding.avatar1);
            ViewUtils.hide(this.recommendBinding.avatar2);
            ViewUtils.hide(this.recommendBinding.avatar3);
        } else {
            // A non-empty list means recommend was non-null, so this check and the second read of
            // the list always pass here.
            if (recommend != null) {
                List<RoomRecommendList.AudienceVoList> audiences = recommend.getAudienceVoList();
                if (audiences != null) {
                    // With two or more viewers the name label gives way to the count.
                    if (audiences.size() > 1) {
                        ViewUtils.hide(this.recommendBinding.together);
                        ViewUtils.hide(this.recommendBinding.upName);
                        ViewUtils.show(this.recommendBinding.number);
                        Integer currentNumber = recommend.getNumber();
                        // For example, number 3 and a null max give "3/50", and a null number with
                        // max 8 gives "0/8".
                        StringBuilder append = new StringBuilder().append(currentNumber == null ? 0 : currentNumber.intValue()).append('/');
                        Integer maxNumber = recommend.getMaxNumber();
                        // 50 is the default room capacity
                        this.recommendBinding.number.setText(append.append(maxNumber == null ? 50 : maxNumber.intValue()).toString());
                    } else {
                        // With exactly one viewer, the "together" label and that viewer's name
                        // show and the count is hidden.
                        ViewUtils.show(this.recommendBinding.together);
                        ViewUtils.show(this.recommendBinding.upName);
                        ViewUtils.hide(this.recommendBinding.number);
                    }
                    // All three avatars are hidden first, so a card with fewer viewers than the
                    // previous item shows no leftover avatar.
                    ViewUtils.hide(this.recommendBinding.avatar1);
                    ViewUtils.hide(this.recommendBinding.avatar2);
                    ViewUtils.hide(this.recommendBinding.avatar3);
                    int index = 0;
                    // Each of the first three viewers fills the avatar slot matching its position;
                    // any later viewers only advance the index.
                    for (RoomRecommendList.AudienceVoList audience : audiences) {
                        int nextIndex = index + 1;
                        if (index == 0) {
                            ViewUtils.show(this.recommendBinding.avatar1);
                            // upName always gets the first viewer's nickname, but it is visible
                            // only in the single-viewer case.
                            this.recommendBinding.upName.setText(audience.getUserNickName());
                            ImageLoader.load(this.recommendBinding.avatar1, audience.getHeadImag() + ImageConfig.audienceAvatarSuffix());
                        } else if (index == 1) {
                            ViewUtils.show(this.recommendBinding.avatar2);
                            ImageLoader.load(this.recommendBinding.avatar2, audience.getHeadImag() + ImageConfig.audienceAvatarSuffix());
                        } else if (index == 2) {
                            ViewUtils.show(this.recommendBinding.avatar3);
                            ImageLoader.load(this.recommendBinding.avatar3, audience.getHeadImag() + ImageConfig.audienceAvatarSuffix());
                        }
                        index = nextIndex;
                    }
                }
            }
        }
        // The listener is replaced on each bind, and the lambda reads data only when tapped.
        this.recommendBinding.getRoot().setOnClickListener(view -> onItemClick(this, data, view));
        // The context lives on the data item, so scrolling back and rebinding does not report a
        // second exposure. The recorded position is the one from the first bind.
        if (data.getState() == null) {
            // This reads the name view's text, so it must run after the name has been set above.
            String contentName = "\u5feb\u6765\u770b" + this.recommendBinding.name.getText();
            String roomId = recommend == null ? null : recommend.getRoomId();
            String seasonID = recommend == null ? null : recommend.getSeasonID();
            String episodeName = recommend != null ? recommend.getEpisodeName() : null;
            String exposurePage = CurrentRoom.getPageName() + "#@#\u623f\u95f4\u9875";
            int layoutPosition = getLayoutPosition();
            data.setState(new ContentLogContext(seasonID, episodeName, "\u623f\u95f4", exposurePage, null, Integer.valueOf(layoutPosition), contentName, roomId, 16, null));
            ContentLogContext state = data.getState();
            if (state != null) {
                state.trackExposure();
            }
        }
    }

    private static void onItemClick(RecommendVH recommendVH, RoomRecommendViewModel.RoomRecommendListData data, View view) {
        // The room id passed on is null when the item has no recommend.
        TheaterClickListener theaterClickListener = recommendVH.listener;
        if (theaterClickListener != null) {
            RoomRecommendList.RoomListVoList recommend = data.getRecommend();
            theaterClickListener.click(recommend == null ? null : recommend.getRoomId());
        }
        // The click is only reported for items that were bound at least once, since binding
        // creates the state.
        ContentLogContext state = data.getState();
        if (state == null) {
            return;
        }
        state.trackClick();
    }
}
