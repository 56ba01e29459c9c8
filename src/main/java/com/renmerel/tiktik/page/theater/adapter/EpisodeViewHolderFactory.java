/*
 * Builds the view holders for the theater detail list, inflating each row's layout against the
 * parent ViewGroup given to the constructor. One method makes the info row, wiring in a tab-change
 * listener and the current episode. The other picks one of two episode-row layouts from a
 * long-play flag and hands the playing episode and an episode-change listener to the holder it
 * creates.
 */
package com.renmerel.tiktik.page.theater.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renmerel.tiktik.databinding.ItemDetailEpisodeLongNightBinding;
import com.renmerel.tiktik.databinding.ItemDetailEpisodeSortNightBinding;
import com.renmerel.tiktik.databinding.ItemTheaterInfoBinding;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener;

public final class EpisodeViewHolderFactory {
    private final ViewGroup parent;

    public EpisodeViewHolderFactory(ViewGroup viewGroup) {
        parent = viewGroup;
    }

    public TheaterViewHolder createInfoViewHolder(EpisodeTabChangeListener listener, EpisodeVo currentEpisode) {
        // attachToParent is false because RecyclerView adds the item view itself; the parent is
        // still passed so the root's layout params are resolved against it.
        ItemTheaterInfoBinding binding = ItemTheaterInfoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new InfoVH(binding, listener, currentEpisode);
    }

    public TheaterViewHolder createEpisodeViewHolder(Boolean isLongPlay, EpisodeVo playingEpisode, EpisodeChangeListener listener) {
        // A null flag counts as false here, so it gets the short layout.
        if (Boolean.TRUE.equals(isLongPlay)) {
            ItemDetailEpisodeLongNightBinding binding = ItemDetailEpisodeLongNightBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new EpisodeLongVH(binding, playingEpisode, listener);
        } else {
            ItemDetailEpisodeSortNightBinding binding = ItemDetailEpisodeSortNightBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new EpisodeSortVH(binding, playingEpisode, listener);
        }
    }
}
