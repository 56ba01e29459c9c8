/*
 * Each create method inflates one row layout with the shared inflater and wraps it in its holder.
 * Title, celebrity and like rows take no listeners. Together takes its listeners in the
 * constructor. Info, icons, series and recommends get theirs through setters right after
 * construction, so they are in place before the caller gets the holder. Episode takes its change
 * listener in the constructor and its two clicks through setters.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmerel.tiktik.databinding.ItemDetailCelebrityBinding;
import com.renmerel.tiktik.databinding.ItemDetailEpisodeBinding;
import com.renmerel.tiktik.databinding.ItemDetailIconsBinding;
import com.renmerel.tiktik.databinding.ItemDetailInfoBinding;
import com.renmerel.tiktik.databinding.ItemDetailLikeBinding;
import com.renmerel.tiktik.databinding.ItemDetailRecommendsBinding;
import com.renmerel.tiktik.databinding.ItemDetailSeriesBinding;
import com.renmerel.tiktik.databinding.ItemDetailTitleBinding;
import com.renmerel.tiktik.databinding.ItemDetailTogetherBinding;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;

/**
 * Builds the detail page's row holders, one method per DetailItemType; layouts are inflated with
 * the parent for layout params but not attached, and each holder gets the listeners it reports to.
 */
public final class DetailViewHolderFactory {
    private final ViewGroup parent;
    private final LayoutInflater inflater;

    /**
     * One factory serves one parent: the inflater comes from that parent's context once, and every
     * create call inflates against the same parent.
     */
    public DetailViewHolderFactory(ViewGroup parent) {
        this.parent = parent;
        this.inflater = LayoutInflater.from(parent.getContext());
    }

    public DetailViewHolder createTitle() {
        // attachToParent is false because the RecyclerView adds holder views itself; attaching
        // here would put the view into the parent early.
        return new TitleVH(ItemDetailTitleBinding.inflate(inflater, parent, false));
    }

    /**
     * Both listeners may be null, since TogetherVH checks each one before calling it.
     */
    public DetailViewHolder createTogether(TheaterClickListener theaterClick, TogetherCloseListener togetherCloseClick) {
        return new TogetherVH(ItemDetailTogetherBinding.inflate(inflater, parent, false), theaterClick, togetherCloseClick);
    }

    public DetailViewHolder createInfo(View.OnClickListener descClick) {
        InfoVH holder = new InfoVH(ItemDetailInfoBinding.inflate(inflater, parent, false));
        holder.setDescClick(descClick);
        return holder;
    }

    /**
     * logPageName goes to the IconsVH constructor, while the download and theater taps are set on
     * the built holder.
     */
    public DetailViewHolder createIcons(View.OnClickListener downloadClick, TheaterClickListener theaterClick, String logPageName) {
        IconsVH holder = new IconsVH(ItemDetailIconsBinding.inflate(inflater, parent, false), logPageName);
        holder.setDownloadClick(downloadClick);
        holder.setTheaterClick(theaterClick);
        return holder;
    }

    /**
     * The episode change listener is fixed at construction; the more and season clicks are set
     * afterwards, like the other setter-based rows.
     */
    public DetailViewHolder createEpisode(View.OnClickListener episodeMoreClick, View.OnClickListener seasonChangeClick,
                                          EpisodeChangeListener currentEpisodeChangeListener) {
        EpisodeVH holder = new EpisodeVH(ItemDetailEpisodeBinding.inflate(inflater, parent, false), currentEpisodeChangeListener);
        holder.setEpisodeMoreClick(episodeMoreClick);
        holder.setSeasonChangeClick(seasonChangeClick);
        return holder;
    }

    public DetailViewHolder createCelebrity() {
        return new CelebrityVH(ItemDetailCelebrityBinding.inflate(inflater, parent, false));
    }

    public DetailViewHolder createSeries(SeriesAdapter.SeriesItemClickListener seriesItemClick) {
        SeriesVH holder = new SeriesVH(ItemDetailSeriesBinding.inflate(inflater, parent, false));
        holder.setSeriesItemClick(seriesItemClick);
        return holder;
    }

    public DetailViewHolder createLike() {
        return new LikeVH(ItemDetailLikeBinding.inflate(inflater, parent, false));
    }

    /**
     * The recommends listener type is nested in RecommendsVH, so this row's click contract is
     * defined by that holder.
     */
    public DetailViewHolder createRecommends(RecommendsVH.RecommendsClickListener recommendsClick) {
        RecommendsVH holder = new RecommendsVH(ItemDetailRecommendsBinding.inflate(inflater, parent, false));
        holder.setRecommendsClick(recommendsClick);
        return holder;
    }
}
