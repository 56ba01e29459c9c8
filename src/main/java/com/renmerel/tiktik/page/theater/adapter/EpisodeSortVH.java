/*
 * Binds one episode row that shows its series number. When the row's episode id equals the id of
 * the episode given at construction, it is drawn in the accent colour with the selected style;
 * otherwise it uses the plain player colour. Tapping the row hands the row's episode to the
 * listener.
 */
package com.renmerel.tiktik.page.theater.adapter;

import androidx.annotation.NonNull;

import com.renmerel.tiktik.databinding.ItemDetailEpisodeSortNightBinding;
import com.renmerel.tiktik.models.TheaterItem;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.isicristob.solana.R;

import java.util.Objects;

public final class EpisodeSortVH extends TheaterViewHolder {

    private final ItemDetailEpisodeSortNightBinding sortBinding;
    private EpisodeVo currentEpisode;
    private final EpisodeChangeListener currentEpisodeChangeListener;

    public EpisodeSortVH(@NonNull ItemDetailEpisodeSortNightBinding sortBinding, EpisodeVo currentEpisode, EpisodeChangeListener currentEpisodeChangeListener) {
        super(sortBinding);
        this.sortBinding = sortBinding;
        this.currentEpisode = currentEpisode;
        this.currentEpisodeChangeListener = currentEpisodeChangeListener;
    }

    @Override
    public void bind(TheaterItem data) {
        ViewUtils.setText(sortBinding.name, String.valueOf(data.getEpisode()==null?null:data.getEpisode().getSeriesNo()));
        Long episodeId = data.getEpisode()==null?null:data.getEpisode().getId();
        // The episode to highlight is fixed when the holder is built. A row with no episode also
        // counts as a match when that episode, or its id, is null.
        Long currentEpisodeId = currentEpisode != null ? currentEpisode.getId() : null;
        if (Objects.equals(episodeId, currentEpisodeId)) {
            sortBinding.name.setTextColor(ViewUtils.getColor(R.color.accent_color));
            ViewUtils.applySelectedStyle(sortBinding.name);
        } else {
            sortBinding.name.setTextColor(ViewUtils.getColor(R.color.player_text_color));
            ViewUtils.applyUnselectedStyle(sortBinding.name);
        }

        // Set again on each bind, replacing the earlier listener, so a recycled row reports its
        // latest episode. Taps do nothing when there is no episode or no listener.
        sortBinding.getRoot().setOnClickListener(view -> {
            if (data.getEpisode()!=null && currentEpisodeChangeListener!=null) {
                currentEpisodeChangeListener.onCurrentEpisodeChange(data.getEpisode());
            }
        });
    }
}
