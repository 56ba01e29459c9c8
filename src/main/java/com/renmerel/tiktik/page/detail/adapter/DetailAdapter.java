/*
 * Drives the detail page list, where each DetailItem's type picks a section holder such as title,
 * info, episodes, cast, series or recommendations. Click listeners and the page name are held in
 * fields set by the owner through setters. They are handed to DetailViewHolderFactory when a
 * holder is created, and binding then passes each item together with the view model's current
 * video item. The episode holder is also kept so the owner can reach it outside binding.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.renmerel.tiktik.viewmodels.DetailViewModel;

/**
 * 详情页的adapter
 **/
public final class DetailAdapter extends ListAdapter<DetailItem, DetailViewHolder> {
    /**
     * Listeners reach holders only at creation time, so they must be set before the RecyclerView
     * creates the holders that use them. Setting one later leaves existing holders with the old
     * value.
     */
    @Nullable private View.OnClickListener descClick;
    @Nullable private DetailViewModel detailViewModel;
    @Nullable private View.OnClickListener downloadClick;
    @Nullable private View.OnClickListener episodeMoreClick;
    @Nullable private SeriesAdapter.SeriesItemClickListener seriesItemClick;
    @Nullable private RecommendsVH.RecommendsClickListener recommendsClick;
    @Nullable private View.OnClickListener seasonChangeClick;
    @Nullable private TheaterClickListener theaterClick;
    @Nullable private TogetherCloseListener togetherCloseClick;
    @Nullable private EpisodeChangeListener currentEpisodeChangeListener;
    /**
     * Of all the holders, only the icons holder receives it.
     */
    @Nullable private String logPageName;
    /**
     * Holds the most recently created episode holder; within this adapter it is only overwritten,
     * on each creation of an EPISODE holder.
     */
    @Nullable private EpisodeVH episodeVH;

    /**
     * DetailAdapter Constructor.
     *
     * @param detailViewModel detailViewModel
     * @param logPageName 分析数据上报用来区分页面
     */
    public DetailAdapter(final @Nullable DetailViewModel detailViewModel, @Nullable final String logPageName) {
        super(new DetailDiffCallback());
        this.detailViewModel = detailViewModel;
        this.logPageName = logPageName;
    }

    /**
     * Builds an adapter with no view model or page name, so holders bind with a null video item
     * until setDetailViewModel is called.
     */
    public DetailAdapter() {
        this(null, null);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the item's type, matched back in onCreateViewHolder
        // against DetailItemType ordinals.
        return getItem(position).getType().ordinal();
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        final DetailViewHolder detailViewHolder;
        // A new factory is built per call around the parent so each holder inflates into this
        // RecyclerView. Any view type not matched below falls back to a recommendations holder.
        if (viewType == DetailItemType.TITLE.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createTitle();
        } else if (viewType == DetailItemType.TOGETHER.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createTogether(theaterClick, togetherCloseClick);
        } else if (viewType == DetailItemType.INFO.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createInfo(descClick);
        } else if (viewType == DetailItemType.ICONS.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createIcons(downloadClick, theaterClick, logPageName);
        } else if (viewType == DetailItemType.EPISODE.ordinal()) {
            // The factory result is cast to EpisodeVH and stored before returning, so getEpisodeVH
            // gives the owner direct access to the episode section.
            episodeVH = (EpisodeVH) new DetailViewHolderFactory(viewGroup).createEpisode(episodeMoreClick, seasonChangeClick,
                    currentEpisodeChangeListener);

            return episodeVH;
        } else if (viewType == DetailItemType.CELEBRITY.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createCelebrity();
        } else if (viewType == DetailItemType.SERIES.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createSeries(seriesItemClick);
        } else if (viewType == DetailItemType.LIKE.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createLike();
        } else if (viewType == DetailItemType.RECOMMENDS.ordinal()) {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createRecommends(recommendsClick);
        } else {
            detailViewHolder = new DetailViewHolderFactory(viewGroup).createRecommends(recommendsClick);
        }

        return detailViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder detailViewHolder, int position) {
        DetailItem item = getItem(position);

        // With no view model, the video item passed to bind is null, which DetailViewHolder.bind
        // allows.
        detailViewHolder.bind(item, detailViewModel == null ? null : detailViewModel.getVideoItem());
    }

    @Nullable
    public final EpisodeChangeListener getCurrentEpisodeChangeListener() {
        return this.currentEpisodeChangeListener;
    }

    @Nullable
    public final View.OnClickListener getDescClick() {
        return this.descClick;
    }

    @Nullable
    public final DetailViewModel getDetailViewModel() {
        return this.detailViewModel;
    }

    @Nullable
    public final View.OnClickListener getDownloadClick() {
        return this.downloadClick;
    }

    @Nullable
    public final View.OnClickListener getEpisodeMoreClick() {
        return this.episodeMoreClick;
    }

    @Nullable
    public final EpisodeVH getEpisodeVH() {
        return this.episodeVH;
    }

    @Nullable
    public final String getLogPageName() {
        return this.logPageName;
    }

    @Nullable
    public final RecommendsVH.RecommendsClickListener getRecommendsClick() {
        return this.recommendsClick;
    }

    @Nullable
    public final View.OnClickListener getSeasonChangeClick() {
        return this.seasonChangeClick;
    }

    @Nullable
    public final SeriesAdapter.SeriesItemClickListener getSeriesItemClick() {
        return this.seriesItemClick;
    }

    @Nullable
    public final TheaterClickListener getTheaterClick() {
        return this.theaterClick;
    }

    @Nullable
    public final TogetherCloseListener getTogetherCloseClick() {
        return this.togetherCloseClick;
    }

    /**
     * Setters only replace the stored field; see descClick for when a new listener takes effect.
     */
    public final void setCurrentEpisodeChangeListener(@Nullable EpisodeChangeListener episodeChangeListener) {
        this.currentEpisodeChangeListener = episodeChangeListener;
    }

    public final void setDescClick(@Nullable View.OnClickListener onClickListener) {
        this.descClick = onClickListener;
    }

    /**
     * Replacing the view model affects only later binds; rows already on screen keep the video
     * item they were bound with until they are rebound.
     */
    public final void setDetailViewModel(@Nullable DetailViewModel detailViewModel) {
        this.detailViewModel = detailViewModel;
    }

    public final void setDownloadClick(@Nullable View.OnClickListener onClickListener) {
        this.downloadClick = onClickListener;
    }

    public final void setEpisodeMoreClick(@Nullable View.OnClickListener onClickListener) {
        this.episodeMoreClick = onClickListener;
    }

    public final void setEpisodeVH(@Nullable EpisodeVH episodeVH) {
        this.episodeVH = episodeVH;
    }

    public final void setLogPageName(@Nullable String logPageName) {
        this.logPageName = logPageName;
    }

    public final void setRecommendsClick(@Nullable RecommendsVH.RecommendsClickListener recommendsClickListener) {
        this.recommendsClick = recommendsClickListener;
    }

    public final void setSeasonChangeClick(@Nullable View.OnClickListener onClickListener) {
        this.seasonChangeClick = onClickListener;
    }

    public final void setSeriesItemClick(@Nullable SeriesAdapter.SeriesItemClickListener seriesItemClickListener) {
        this.seriesItemClick = seriesItemClickListener;
    }

    public final void setTheaterClick(@Nullable TheaterClickListener theaterClickListener) {
        this.theaterClick = theaterClickListener;
    }

    public final void setTogetherCloseClick(@Nullable TogetherCloseListener togetherCloseListener) {
        this.togetherCloseClick = togetherCloseListener;
    }
}
