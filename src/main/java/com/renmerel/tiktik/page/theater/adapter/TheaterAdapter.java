/*
 * List adapter for the theater's episode panel. Each TheaterItem's type ordinal is used as its
 * view type. INFO items get an info holder with the tab-change listener and the current episode.
 * Every other type gets an episode holder with showSetName, the current episode and the
 * episode-change listener. TheaterDiffCallback decides how list updates are applied.
 */
package com.renmerel.tiktik.page.theater.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.models.TheaterItem;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener;
import kotlin.jvm.internal.Intrinsics;


public final class TheaterAdapter extends ListAdapter<TheaterItem, TheaterViewHolder> {

    /**
     * Read only when a holder is created, so changing it reaches only holders created afterwards.
     */
    private EpisodeVo currentEpisode;
    private Boolean showSetName;
    private final EpisodeChangeListener currentEpisodeChangeListener;
    private final EpisodeTabChangeListener currentEpisodeTabChangeListener;

    public TheaterAdapter(Boolean showSetName, EpisodeVo currentEpisode, EpisodeTabChangeListener currentEpisodeTabChangeListener, EpisodeChangeListener currentEpisodeChangeListener) {
        super(new TheaterDiffCallback());
        this.showSetName = showSetName;
        this.currentEpisode = currentEpisode;
        this.currentEpisodeTabChangeListener = currentEpisodeTabChangeListener;
        this.currentEpisodeChangeListener = currentEpisodeChangeListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item and its type must be non-null, since neither is checked here.
        return getItem(position).getType().ordinal();
    }

    @Override
    public void onBindViewHolder(TheaterViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(getItem(position));
    }

    @Override
    public TheaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Both factories receive the field values at this moment, so later setter calls do not
        // reach holders that already exist.
        return viewType == TheaterItemType.INFO.ordinal() ? new EpisodeViewHolderFactory(parent).createInfoViewHolder(this.currentEpisodeTabChangeListener, this.currentEpisode) : new EpisodeViewHolderFactory(parent).createEpisodeViewHolder(this.showSetName, this.currentEpisode, this.currentEpisodeChangeListener);
    }

    public final Boolean getShowSetName() {
        return this.showSetName;
    }

    public final void setShowSetName(Boolean showSetName) {
        this.showSetName = showSetName;
    }

    public final EpisodeVo getCurrentEpisode() {
        return this.currentEpisode;
    }

    public final void setCurrentEpisode(EpisodeVo currentEpisode) {
        this.currentEpisode = currentEpisode;
    }
}
