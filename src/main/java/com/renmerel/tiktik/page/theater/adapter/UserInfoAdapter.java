package com.renmerel.tiktik.page.theater.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hyphenate.chat.EMUserInfo;
import com.renmerel.tiktik.page.detail.chat.ImChatSdk;
import com.renmerel.tiktik.util.AgoraManager;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashSet;

/**
 * Provider for user rows in the IM user list, item view type 1.
 */
public final class UserInfoAdapter extends BaseItemProvider<EMUserInfo> {

    private final int layoutResId = R.layout.item_im_user_info;
    /**
     * Read once when the adapter is built, so later changes to the speaker set show only if the
     * same set instance is updated in place; may be null.
     */
    private final HashSet<Integer> onMicUserIds = AgoraManager.Companion.getInstanceHolder().getSpeakers().getValue();
    private final int itemViewType = 1;

    // item view type of this provider
    @Override
    public int getItemViewType() {
        return itemViewType;
    }

    // layout resource of this provider
    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    // binds one user row: avatar, on-mic badge and host badge
    @Override
    public void convert(BaseViewHolder helper, EMUserInfo item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        ImageLoader.loadImage((ImageView) helper.getView(R.id.iv_head), item.getAvatarUrl());
        HashSet<Integer> micSpeakerUid = this.onMicUserIds;

        // Stays false when there is no speaker set, so the badge is hidden.
        boolean onMic = false;
        if (micSpeakerUid != null) {
            String userId = item.getUserId();
            Intrinsics.checkNotNullExpressionValue(userId, "item.userId");
            // User ids are strings here but speaker ids are ints; an id that does not parse as an
            // int counts as not on mic.
            onMic = CollectionsKt.contains(micSpeakerUid, StringsKt.toIntOrNull(userId));
        }

        // Both branches set visibility so a recycled row never keeps the badge of its previous
        // user.
        if (onMic) {
            ViewUtils.show(helper.getView(R.id.ic_on_mic));
        } else {
            ViewUtils.hide(helper.getView(R.id.ic_on_mic));
        }

        // String equals with the row's id on the left, so a null host id just means no host badge.
        if (item.getUserId().equals(ImChatSdk.instance.getHostId())) {
            ViewUtils.show(helper.getView(R.id.ic_host));
        } else {
            ViewUtils.hide(helper.getView(R.id.ic_host));
        }
    }
}
