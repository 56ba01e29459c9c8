/*
 * Fills one recommended title in the detail list from data.getLike(). Cover and name are always
 * set; then a VIDEO category shows an uploader line, and anything else shows tag chips (score,
 * year, area, type). Each chip appears only when its value is present and is hidden otherwise, so
 * a recycled holder keeps no chip from an earlier item. A tap anywhere on the row passes the
 * DetailItem to RecommendsClickListener.
 */
package com.renmerel.tiktik.page.detail.adapter;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemDetailRecommendsBinding;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.VideoType;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

public final class RecommendsVH extends DetailViewHolder {
    private final ItemDetailRecommendsBinding recommendsBinding;
    /**
     * Read at tap time; while it is null, row taps do nothing.
     */
    private RecommendsClickListener recommendsClick;

    public RecommendsVH(ItemDetailRecommendsBinding recommendsBinding) {
        super(recommendsBinding);
        this.recommendsBinding = recommendsBinding;
    }

    @Override
    public void bind(DetailItem data, VideoItem item) {
        // If getLike() is null the string "null" is concatenated with the cover suffix and still
        // passed to the loader.
        ImageLoader.loadRounded(recommendsBinding.image, (data.getLike() == null ? null : data.getLike().getCoverHorizontalUrl())+ImageConfig.getCoverUrlSuffix(),8f);
        ViewUtils.setText(recommendsBinding.title, data.getLike() == null ? null : data.getLike().getName());

        // A null getLike(), a null category, or any category other than VIDEO falls through to the
        // tag branch.
        if (data.getLike() != null && data.getLike().getCategory() != null && data.getLike().getCategory() == VideoType.VIDEO.ordinal()) {
            ViewUtils.show(recommendsBinding.up);
            ViewUtils.hide(recommendsBinding.tags);

            ViewUtils.setText(recommendsBinding.upName, data.getLike().getUpName());
            ImageLoader.load(recommendsBinding.upImg, data.getLike().getUpImgUrl()+ImageConfig.getAvatarUrlSuffix());
        } else {
            ViewUtils.hide(recommendsBinding.up);
            ViewUtils.show(recommendsBinding.tags);
            // The score must be non-null and non-empty; an empty string hides the chip.
            if (data.getLike() != null && data.getLike().getScore() != null && !data.getLike().getScore().isEmpty()) {
                ViewUtils.show(recommendsBinding.score.getRoot());
                ViewUtils.setText(recommendsBinding.score.getRoot(), data.getLike().getScore());
            } else {
                ViewUtils.hide(recommendsBinding.score.getRoot());
            }
            // Year is boxed, so null hides the chip, and String.valueOf turns a value such as 2019
            // into "2019".
            if (data.getLike() != null && data.getLike().getYear() != null) {
                ViewUtils.show(recommendsBinding.year.getRoot());
                ViewUtils.setText(recommendsBinding.year.getRoot(), String.valueOf(data.getLike().getYear()));
            } else {
                ViewUtils.hide(recommendsBinding.year.getRoot());
            }
            // Only the first area name is shown, and only when the list is non-empty and its first
            // entry is non-null and non-empty; for example ["", "X"] hides the chip.
            if (data.getLike() != null && data.getLike().getAreaNameList() != null && !data.getLike().getAreaNameList().isEmpty() && data.getLike().getAreaNameList().get(0) != null && !data.getLike().getAreaNameList().get(0).isEmpty()) {
                ViewUtils.show(recommendsBinding.area.getRoot());
                ViewUtils.setText(recommendsBinding.area.getRoot(), data.getLike().getAreaNameList() == null ? null : data.getLike().getAreaNameList().get(0));
            } else {
                ViewUtils.hide(recommendsBinding.area.getRoot());
            }
            if (data.getLike() != null && data.getLike().getCategory() != null && data.getLike().getCategory() == VideoType.VIDEO.ordinal()) {
                ViewUtils.hide(recommendsBinding.type.getRoot());
            } else {
                ViewUtils.show(recommendsBinding.type.getRoot());
                // DRAMA titles show the drama type name, which is null when getDrameTypeVo() is
                // null; every other category, including null, shows the movie string resource.
                if (data.getLike() != null && data.getLike().getCategory() != null && data.getLike().getCategory() == VideoType.DRAMA.ordinal()) {
                    ViewUtils.setText(recommendsBinding.type.getRoot(), data.getLike() == null || data.getLike().getDrameTypeVo() == null ? null : data.getLike().getDrameTypeVo().getDrameName());
                } else {
                    ViewUtils.setText(recommendsBinding.type.getRoot(), ViewUtils.getString(R.string.movie));
                }
            }
        }
        // Replaced on each bind, so the lambda always holds this bind's data.
        recommendsBinding.getRoot().setOnClickListener(view -> {
            if (recommendsClick != null) {
                recommendsClick.onItemClick(data);
            }
        });
    }

    public final RecommendsClickListener getRecommendsClick() {
        return recommendsClick;
    }

    public final void setRecommendsClick(RecommendsClickListener recommendsClick) {
        this.recommendsClick = recommendsClick;
    }

    /**
     * Called with the DetailItem bound to the tapped row.
     */
    public interface RecommendsClickListener {
        void onItemClick(DetailItem data);
    }
}
