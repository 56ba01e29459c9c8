package com.renmerel.tiktik.page.detail.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renmerel.tiktik.databinding.ItemEpisodeDownloadBinding;
import com.renmerel.tiktik.flutterdownloader.DownloadStatus;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.isicristob.solana.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The episodes of one range tab in the more-episodes and download sheets: cells that fill their
 * column, marked while the episode downloads and once it is downloaded (EpisodeVo.downloadStatus).
 */
public final class EpisodeDownloadAdapter extends EpisodeAdapter {

    /**
     * Every colour and background is given explicitly; the other constructor fills in defaults.
     */
    public EpisodeDownloadAdapter(boolean showSetName, EpisodeVo currentEpisode, EpisodeChangeListener currentEpisodeChangeListener,
                                  int normalTextColor, int selectTextColor, int normalBackground, int selectBackground) {
        super(showSetName, currentEpisode, currentEpisodeChangeListener, normalTextColor, selectTextColor, normalBackground, selectBackground);
    }

    // Bits set in mask select defaults: 8 = normal text colour, 16 = selected text colour,
    // 32 = normal background, 64 = selected background.
    public EpisodeDownloadAdapter(boolean showSetName, EpisodeVo currentEpisode, EpisodeChangeListener currentEpisodeChangeListener,
                                  int normalTextColor, int selectTextColor, int normalBackground, int selectBackground,
                                  int mask, DefaultConstructorMarker marker) {
        // Example: mask 72 (8 + 64) uses the default normal text colour and selected background
        // and keeps the selected text colour and normal background that were passed in. Other mask
        // bits have no effect.
        this(showSetName, currentEpisode, currentEpisodeChangeListener,
                (mask & 8) != 0 ? ViewUtils.getColor(R.color.main_text_color) : normalTextColor,
                (mask & 16) != 0 ? ViewUtils.getColor(R.color.accent_color) : selectTextColor,
                (mask & 32) != 0 ? R.drawable.gray_bg : normalBackground,
                (mask & 64) != 0 ? R.drawable.accent_bg : selectBackground);
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same download cell; showSetName changes only the gravity and
        // the label.
        return new EpisodeDownloadHolder(ItemEpisodeDownloadBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    final class EpisodeDownloadHolder extends EpisodeViewHolder {
        private final ItemEpisodeDownloadBinding binding;

        EpisodeDownloadHolder(ItemEpisodeDownloadBinding binding) {
            super(binding);
            this.binding = binding;
        }

        @Override
        public void bind(EpisodeVo data) {
            // Names read from the start of the cell, numbers sit in its middle.
            binding.name.setGravity(getShowSetName() ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            // binding.parent, not the name, takes the selected or normal background.
            bindCell(binding.getRoot(), binding.parent, binding.name, data);
            // No status: not downloaded; COMPLETE: downloaded; any other: in the download queue.
            Integer status = data.getDownloadStatus();
            // Both marks are set in every branch, because the holder may be recycled from a
            // downloading or downloaded episode.
            if (status == null) {
                ViewUtils.hide(binding.downloadStatus);
                ViewUtils.hide(binding.downloadFinish);
            } else if (status.intValue() == DownloadStatus.COMPLETE) {
                ViewUtils.hide(binding.downloadStatus);
                ViewUtils.show(binding.downloadFinish);
            } else {
                ViewUtils.show(binding.downloadStatus);
                ViewUtils.hide(binding.downloadFinish);
            }
        }
    }
}
