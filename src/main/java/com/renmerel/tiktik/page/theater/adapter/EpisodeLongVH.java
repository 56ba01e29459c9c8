package com.renmerel.tiktik.page.theater.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renmerel.tiktik.databinding.ItemDetailEpisodeLongNightBinding;
import com.renmerel.tiktik.models.TheaterItem;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.isicristob.solana.R;

import java.util.Objects;

/**
 * Row holder for an episode in the long layout, which shows the episode's name and falls back to
 * its series number when there is no name.
 */
public final class EpisodeLongVH extends TheaterViewHolder {

    private final ItemDetailEpisodeLongNightBinding longBinding;
    private EpisodeVo currentEpisode;
    private final EpisodeChangeListener currentEpisodeChangeListener;

    public EpisodeLongVH(@NonNull ItemDetailEpisodeLongNightBinding longBinding, EpisodeVo currentEpisode, EpisodeChangeListener currentEpisodeChangeListener) {
        super(longBinding);
        this.longBinding = longBinding;
        this.currentEpisode = currentEpisode;
        this.currentEpisodeChangeListener = currentEpisodeChangeListener;
    }

    /**
     * Text, highlight and click all come from the row's own episode; the episode passed to the
     * constructor is the one playing, whose row is highlighted.
     */
    @Override
    public void bind(TheaterItem data) {
        // Without an episode name, show its series number (1 if unknown)
        if (TextUtils.isEmpty(data.getEpisode() != null ? data.getEpisode().getName() : null)) {
            ViewUtils.setText(longBinding.name, String.valueOf(data.getEpisode() != null && data.getEpisode().getSeriesNo() != null ? data.getEpisode().getSeriesNo() : 1));
        } else {
            ViewUtils.setText(longBinding.name, data.getEpisode() != null ? data.getEpisode().getName() : null);
        }
        // Both ids may be null, and Objects.equals treats two nulls as equal, so a row with no episode
        // is highlighted when no current episode is set.
        Long episodeId = data.getEpisode()==null?null:data.getEpisode().getId();
        Long currentEpisodeId = currentEpisode != null ? currentEpisode.getId() : null;
        if (Objects.equals(episodeId, currentEpisodeId)) {
            longBinding.name.setTextColor(ViewUtils.getColor(R.color.accent_color));
            ViewUtils.applySelectedStyle(longBinding.name);
        } else {
            longBinding.name.setTextColor(ViewUtils.getColor(R.color.player_text_color));
            ViewUtils.applyUnselectedStyle(longBinding.name);
        }
        // A fresh listener is set on every bind, so a recycled row never fires for the item it
        // showed before.
        longBinding.getRoot().setOnClickListener(view -> {
            // A tap does nothing when the row has no episode or no listener was supplied.
            if (data.getEpisode()!=null && currentEpisodeChangeListener!=null) {
                currentEpisodeChangeListener.onCurrentEpisodeChange(data.getEpisode());
            }
        });
    }
}
