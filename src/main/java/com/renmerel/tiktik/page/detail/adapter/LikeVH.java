/*
 * Holder for the like row; bind does nothing, so the row only shows what its inflated layout
 * holds.
 */
package com.renmerel.tiktik.page.detail.adapter;

import com.renmerel.tiktik.databinding.ItemDetailLikeBinding;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;

public final class LikeVH extends DetailViewHolder {

    public LikeVH(ItemDetailLikeBinding likeBinding) {
        super(likeBinding);
    }

    @Override
    public void bind(DetailItem data, VideoItem item) {
    }
}
