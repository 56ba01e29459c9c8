/*
 * Shows related titles (VideoRefInfo) through a ListAdapter diffed by SeriesDiffCallback, with a
 * rounded cover and a name on each row. Row taps go to seriesItemClick, which the inner holders
 * read from the enclosing adapter when the tap happens. The first bind of each item object also
 * builds a content log context, stores it on the item and reports an exposure, so later binds of
 * that same object skip logging.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemDetailSeriesChildBinding;
import com.renmerel.tiktik.models.VideoType;
import com.renmerel.tiktik.models.video.VideoRefInfo;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.analytics2.ContentLogContext;

public final class SeriesAdapter extends ListAdapter<VideoRefInfo, SeriesAdapter.SeriesViewHolder> {

    /**
     * Shared by every holder through the inner class; while it is null, taps are ignored.
     */
    private SeriesItemClickListener seriesItemClick;


    public SeriesAdapter() {
        super(new SeriesDiffCallback());
    }

    public final SeriesItemClickListener getSeriesItemClick() {
        return this.seriesItemClick;
    }

    public final void setSeriesItemClick(SeriesItemClickListener seriesItemClick) {
        this.seriesItemClick = seriesItemClick;
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position){
        // getItem reads from the list last given to submitList.
        VideoRefInfo data = this.getItem(position);
        holder.bind(data);
    }

    @Override
    public SeriesAdapter.SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        ItemDetailSeriesChildBinding binding = ItemDetailSeriesChildBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new SeriesViewHolder(binding);
    }

    /**
     * Not static, so bind can reach the adapter's seriesItemClick.
     */
    public final class SeriesViewHolder extends RecyclerView.ViewHolder {
        private final ItemDetailSeriesChildBinding binding;

        public SeriesViewHolder(ItemDetailSeriesChildBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final ItemDetailSeriesChildBinding getBinding() {
            return this.binding;
        }

        public final void bind(VideoRefInfo data) {
            ImageLoader.loadRounded(binding.img, data.getCoverHorizontalUrl() + ImageConfig.getCoverUrlSuffix(), 8f);
            ViewUtils.setText(binding.name, data.getName());
            binding.getRoot().setOnClickListener((view) -> {
                if (seriesItemClick != null) {
                    seriesItemClick.onItemClick(data);
                }
            });
            // The stored log context is the exposure guard: a VideoRefInfo object reports once
            // even when rebound while scrolling, but a fresh object from a new submitList has no
            // context and reports again.
            if (data.getLogContext() == null) {
                String contentId = String.valueOf(data.getId());
                String contentName = data.getName();
                Integer category = data.getCategory();
                // A category equal to DRAMA.ordinal() gets the first label; null or any other
                // category gets the second.
                String contentType = category != null && category == VideoType.DRAMA.ordinal() ? "剧集" : "电影";
                String pageName = "详情播放页";
                String entryName = "系列电影";
                // The row's layout position at bind time, so the third row records 2.
                Integer indexInEntry = this.getLayoutPosition();
                data.setLogContext(new ContentLogContext(contentId, contentName, contentType, pageName, entryName, indexInEntry, null, null, 192, null));
                // Read back from the item once it has been stored there.
                ContentLogContext logContext = data.getLogContext();
                if (logContext != null) {
                    logContext.trackExposure();
                }
            }
        }
    }

    public interface SeriesItemClickListener {
        void onItemClick(VideoRefInfo item);
    }
}
