/*
 * Hosts the nested series list inside the detail list. The first bind of a holder creates a
 * SeriesAdapter, hands it the current click listener and attaches it with 12dp spacing; every bind
 * then submits that detail's reference list.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemDetailSeriesBinding;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.util.ViewUtils;

public final class SeriesVH extends DetailViewHolder {
    private final ItemDetailSeriesBinding seriesBinding;
    private SeriesAdapter seriesAdapter;
    /**
     * Copied into the adapter only when the adapter is created, so it must be set before the first
     * bind; setting it later does not reach the existing adapter.
     */
    private SeriesAdapter.SeriesItemClickListener seriesItemClick;

    public SeriesVH(ItemDetailSeriesBinding seriesBinding) {
        super(seriesBinding);
        this.seriesBinding = seriesBinding;
    }

    @Override
    public void bind(DetailItem data, VideoItem item) {
        if (seriesAdapter == null) {
            seriesAdapter = new SeriesAdapter();
            if (seriesAdapter != null) seriesAdapter.setSeriesItemClick(seriesItemClick);
            seriesBinding.detailSeriesList.setAdapter(seriesAdapter);

            // Adds the spacing only if the list has no decoration yet, so offsets are not stacked.
            if (seriesBinding.detailSeriesList.getItemDecorationCount() == 0) {
                seriesBinding.detailSeriesList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Only the right edge gets an offset, and every child gets it, the last
                        // one included.
                        outRect.right = (int) ViewUtils.dp(12.0F);
                    }
                });
            }
        }
        // Every bind submits its own item's related titles.
        if (seriesAdapter != null)
            seriesAdapter.submitList(data.getDetail().getRefList());
    }

    public final SeriesAdapter.SeriesItemClickListener getSeriesItemClick() {
        return this.seriesItemClick;
    }

    public final void setSeriesItemClick(SeriesAdapter.SeriesItemClickListener seriesItemClick) {
        this.seriesItemClick = seriesItemClick;
    }
}
