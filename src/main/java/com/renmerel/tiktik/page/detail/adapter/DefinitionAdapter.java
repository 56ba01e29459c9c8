/*
 * Lists the available video definitions so one can be chosen, highlighting the definition fixed at
 * construction and showing each entry's download state. Each VideoDefinitionVH binds its name and
 * compares codes to choose selected or unselected styling. It then picks one of three download
 * indicator states and forwards clicks to the optional DefinitionClickListener, only for entries
 * with no download status.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemDefinitionBinding;
import com.renmerel.tiktik.flutterdownloader.DownloadStatus;
import com.renmerel.tiktik.models.video.VideoDefinition;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import java.util.Objects;

/**
 * 清晰度Adapter
 **/
public final class DefinitionAdapter extends ListAdapter<VideoDefinition, DefinitionAdapter.VideoDefinitionVH> {
    /**
     * Set once in the constructor, so showing a different selection needs a new adapter.
     */
    private final VideoDefinition currentDefinition;
    /**
     * May be null, in which case clicks do nothing.
     */
    private final DefinitionClickListener itemClick;

    public DefinitionAdapter(VideoDefinition videoDefinition, DefinitionClickListener definitionClickListener) {
        super(new DefinitionDiffCallback());
        this.currentDefinition = videoDefinition;
        this.itemClick = definitionClickListener;
    }

    public final VideoDefinition getCurrentDefinition() {
        return this.currentDefinition;
    }

    public final DefinitionClickListener getItemClick() {
        return this.itemClick;
    }

    public final class VideoDefinitionVH extends RecyclerView.ViewHolder {
        private final ItemDefinitionBinding binding;

        public VideoDefinitionVH(ItemDefinitionBinding itemDefinitionBinding) {
            super(itemDefinitionBinding.getRoot());
            this.binding = itemDefinitionBinding;
        }

        public final void bind(final VideoDefinition videoDefinition) {
            TextView name = this.binding.name;
            ViewUtils.setText(name, videoDefinition.getDescription());
            // Selection is matched by code. If currentDefinition is null, the comparison is
            // against null, so only an entry whose own code is null is styled as selected. Both
            // branches set colour, style and background, so a recycled view never keeps the
            // previous item's look.
            if (Objects.equals(videoDefinition.getCode(), DefinitionAdapter.this.getCurrentDefinition() == null ? null : DefinitionAdapter.this.getCurrentDefinition().getCode())) {
                this.binding.name.setTextColor(ViewUtils.getColor(R.color.accent_color));
                ViewUtils.applySelectedStyle(this.binding.name);
                this.binding.parent.setBackgroundResource(R.drawable.accent_bg);
            } else {
                this.binding.name.setTextColor(ViewUtils.getColor(R.color.main_text_color));
                ViewUtils.applyUnselectedStyle(this.binding.name);
                this.binding.parent.setBackgroundResource(R.drawable.gray_bg);
            }
            FrameLayout root = this.binding.getRoot();
            root.setOnClickListener(view -> onItemClick(videoDefinition, DefinitionAdapter.this, view));
            // Three states: no status hides both indicators. Any status other than COMPLETE shows
            // the running animation, starting it only if it is not already running so a rebind
            // does not restart it. COMPLETE pauses the animation and shows the finished mark
            // instead.
            if (videoDefinition.getDownloadStatus() == null) {
                this.binding.downloadStatus.pauseAnimation();
                ViewUtils.hide(this.binding.downloadStatus);
                ViewUtils.hide(this.binding.downloadFinish);
            } else if (videoDefinition.getDownloadStatus() == null || videoDefinition.getDownloadStatus().intValue() != DownloadStatus.COMPLETE) {
                if (!this.binding.downloadStatus.isAnimating()) {
                    this.binding.downloadStatus.playAnimation();
                }
                ViewUtils.show(this.binding.downloadStatus);
                ViewUtils.hide(this.binding.downloadFinish);
            } else {
                this.binding.downloadStatus.pauseAnimation();
                ViewUtils.hide(this.binding.downloadStatus);
                ViewUtils.show(this.binding.downloadFinish);
            }
        }

        // Items that are already downloading or downloaded are not selectable
        private void onItemClick(VideoDefinition videoDefinition, DefinitionAdapter definitionAdapter, View view) {
            if (videoDefinition.getDownloadStatus() != null) {
                return;
            }
            // The listener is read from the adapter at click time and may be null.
            if (definitionAdapter.getItemClick() != null) {
                definitionAdapter.getItemClick().onClick(videoDefinition);
            }
        }
    }

    @NonNull
    @Override
    public VideoDefinitionVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ItemDefinitionBinding binding = ItemDefinitionBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new VideoDefinitionVH(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoDefinitionVH videoDefinitionVH, int position) {
        VideoDefinition videoDefinition = getItem(position);
        videoDefinitionVH.bind(videoDefinition);
    }

    /**
     * Receives the definition the user tapped; it is called only for entries whose download status
     * is null.
     */
    public interface DefinitionClickListener {
        void onClick(VideoDefinition videoDefinition);
    }
}
