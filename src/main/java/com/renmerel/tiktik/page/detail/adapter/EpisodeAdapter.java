package com.renmerel.tiktik.page.detail.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.databinding.ItemDetailEpisodeLongBinding;
import com.renmerel.tiktik.databinding.ItemDetailEpisodeSortBinding;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.isicristob.solana.R;

import java.util.List;

/**
 * The episodes of one range tab in the detail page's episode strip. Titles that show set names get
 * a wide cell with the episode's name, the others a short cell with its number. The current episode
 * is drawn in the selected colours; a tap reports the episode to the listener, which moves the
 * highlight with updateCurrentEpisode.
 */
public class EpisodeAdapter extends ListAdapter<EpisodeVo, EpisodeViewHolder> {
    /**
     * One adapter only ever uses one of these, since showSetName never changes after construction.
     */
    private static final int SHORT_CELL = 0;
    private static final int LONG_CELL = 1;

    /**
     * Decides both the cell layout and the label for the adapter's whole life.
     */
    private final boolean showSetName;
    /**
     * Matched by id only (isCurrent), so another instance of the same episode is still
     * highlighted.
     */
    private EpisodeVo currentEpisode;
    private final EpisodeChangeListener currentEpisodeChangeListener;
    private final int normalTextColor;
    private final int selectTextColor;
    private final int normalBackground;
    private final int selectBackground;

    public EpisodeAdapter(boolean showSetName, EpisodeVo currentEpisode, EpisodeChangeListener currentEpisodeChangeListener) {
        this(showSetName, currentEpisode, currentEpisodeChangeListener, ViewUtils.getColor(R.color.main_text_color),
                ViewUtils.getColor(R.color.accent_color), R.drawable.gray_bg, R.drawable.accent_bg);
    }

    /**
     * The colours are colour values; the backgrounds are drawable resource ids.
     */
    public EpisodeAdapter(boolean showSetName, EpisodeVo currentEpisode, EpisodeChangeListener currentEpisodeChangeListener,
                          int normalTextColor, int selectTextColor, int normalBackground, int selectBackground) {
        super(new EpisodeDiffCallback());
        this.showSetName = showSetName;
        this.currentEpisode = currentEpisode;
        this.currentEpisodeChangeListener = currentEpisodeChangeListener;
        this.normalTextColor = normalTextColor;
        this.selectTextColor = selectTextColor;
        this.normalBackground = normalBackground;
        this.selectBackground = selectBackground;
    }

    public final boolean getShowSetName() {
        return showSetName;
    }

    public final EpisodeVo getCurrentEpisode() {
        return currentEpisode;
    }

    /**
     * Only stores the episode; rows already drawn keep their colours until rebound.
     */
    public final void setCurrentEpisode(EpisodeVo currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    public final EpisodeChangeListener getCurrentEpisodeChangeListener() {
        return currentEpisodeChangeListener;
    }

    /**
     * Moves the highlight from the previous episode to the current one; rows of this tab that show
     * either of them are redrawn.
     */
    public final void updateCurrentEpisode(EpisodeVo previous, EpisodeVo current) {
        this.currentEpisode = current;
        // Either episode may belong to another tab; indexOf then gives -1 and no row of this tab
        // is redrawn for it.
        int previousIndex = indexOf(previous);
        if (previousIndex >= 0) {
            notifyItemChanged(previousIndex);
        }
        int currentIndex = indexOf(current);
        // When both are the same row it is notified only once.
        if (currentIndex >= 0 && currentIndex != previousIndex) {
            notifyItemChanged(currentIndex);
        }
    }

    /**
     * Position of the episode with the same id in the list shown, or -1.
     */
    public final int indexOf(EpisodeVo episode) {
        // null matches no row.
        if (episode == null) {
            return -1;
        }
        List<EpisodeVo> list = getCurrentList();
        // Linear scan over the list shown, which holds only this tab's episodes.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == episode.getId()) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isCurrent(EpisodeVo episode) {
        return episode != null && currentEpisode != null && episode.getId() == currentEpisode.getId();
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position; the layout differs only between adapters.
        return showSetName ? LONG_CELL : SHORT_CELL;
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LONG_CELL) {
            return new EpisodeLongHolder(ItemDetailEpisodeLongBinding.inflate(inflater, parent, false));
        }
        return new EpisodeShortHolder(ItemDetailEpisodeSortBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * The episode's name where set names are shown and it has one, else its number (1 if unknown).
     */
    protected final String labelOf(EpisodeVo episode) {
        // Example: with set names shown, an episode with an empty name and seriesNo 7 shows "7".
        if (showSetName && !TextUtils.isEmpty(episode.getName())) {
            return episode.getName();
        }
        // A null seriesNo shows as "1"; otherwise seriesNo 12 shows "12".
        return String.valueOf(episode.getSeriesNo() == null ? 1 : episode.getSeriesNo().intValue());
    }

    /**
     * Draws the cell selected or normal and points its tap at this episode.
     */
    protected final void bindCell(View cell, View background, TextView name, EpisodeVo episode) {
        ViewUtils.setText(name, labelOf(episode));
        // Each branch sets colour, style and background, because a recycled cell keeps whatever
        // the last episode left on it.
        if (isCurrent(episode)) {
            name.setTextColor(selectTextColor);
            ViewUtils.applySelectedStyle(name);
            background.setBackgroundResource(selectBackground);
        } else {
            name.setTextColor(normalTextColor);
            ViewUtils.applyUnselectedStyle(name);
            background.setBackgroundResource(normalBackground);
        }
        // The bound episode is captured here and replaced on every bind; the listener is checked
        // for null only when the tap happens.
        cell.setOnClickListener(view -> {
            if (currentEpisodeChangeListener != null) {
                currentEpisodeChangeListener.onCurrentEpisodeChange(episode);
            }
        });
    }

    final class EpisodeShortHolder extends EpisodeViewHolder {
        private final ItemDetailEpisodeSortBinding binding;

        EpisodeShortHolder(ItemDetailEpisodeSortBinding binding) {
            super(binding);
            this.binding = binding;
        }

        @Override
        public void bind(EpisodeVo data) {
            // The short cell has no separate background view, so the name view itself takes the
            // background.
            bindCell(binding.getRoot(), binding.name, binding.name, data);
        }
    }

    final class EpisodeLongHolder extends EpisodeViewHolder {
        private final ItemDetailEpisodeLongBinding binding;

        EpisodeLongHolder(ItemDetailEpisodeLongBinding binding) {
            super(binding);
            this.binding = binding;
        }

        @Override
        public void bind(EpisodeVo data) {
            bindCell(binding.getRoot(), binding.name, binding.name, data);
        }
    }
}
