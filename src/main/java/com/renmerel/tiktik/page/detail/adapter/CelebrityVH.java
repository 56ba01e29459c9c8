/*
 * Binds the cast row of the detail page: each bind builds a fresh CelebrityAdapter, attaches it to
 * the row's list and submits the detail's star list, so no adapter state carries over between
 * bindings.
 */
package com.renmerel.tiktik.page.detail.adapter;

import com.renmerel.tiktik.databinding.ItemDetailCelebrityBinding;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;

/**
 * 演员列表
 **/
public final class CelebrityVH extends DetailViewHolder {
    private final ItemDetailCelebrityBinding celebrityBinding;

    public CelebrityVH(ItemDetailCelebrityBinding itemDetailCelebrityBinding) {
        super(itemDetailCelebrityBinding);
        this.celebrityBinding = itemDetailCelebrityBinding;
    }

    @Override
    public void bind(DetailItem detailItem, VideoItem videoItem) {
        CelebrityAdapter celebrityAdapter = new CelebrityAdapter();
        this.celebrityBinding.detailCelebrityList.setAdapter(celebrityAdapter);
        celebrityAdapter.submitList(detailItem.getDetail().getStarList());
    }
}
