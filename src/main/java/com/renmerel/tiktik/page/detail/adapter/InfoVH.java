/*
 * Fills the info row of a detail list: it shows or hides the introduction and the uploader block
 * depending on whether the detail carries them, and wires three kinds of tap. Expand or collapse
 * taps on the introduction go to descClick, which is set from outside. Uploader and report taps
 * first log a click event and then open a page through PageNavigator. The logging page type is
 * worked out from the detail's category when the tap happens, not at bind time.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.View;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemDetailInfoBinding;
import com.renmerel.tiktik.flutter.PageNavigator;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.VideoType;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.analytics.PageType;
import com.renmerel.tiktik.util.analytics2.ModularLogContext;

public final class InfoVH extends DetailViewHolder {
    private final ItemDetailInfoBinding infoBinding;

    /**
     * Read inside the listener when a tap fires, so a listener set after bind still takes effect;
     * while it is null, nothing is forwarded.
     */
    private View.OnClickListener descClick;


    public InfoVH(ItemDetailInfoBinding infoBinding) {
        super(infoBinding);
        this.infoBinding = infoBinding;
    }

    @Override
    public void bind(DetailItem data, VideoItem item) {
        // Null and empty introductions both hide the view; holders are reused, so the else branch
        // must hide a view that an earlier bind showed.
        if (data.getDetail().getIntroduction() != null && !data.getDetail().getIntroduction().isEmpty()) {
            infoBinding.detailInfoIntroduction.setContent(data.getDetail().getIntroduction());
            ViewUtils.show(infoBinding.detailInfoIntroduction);
            infoBinding.detailInfoIntroduction.setExpandOrContractClickListener(status -> {
                if (descClick!=null)  descClick.onClick(infoBinding.detailInfoIntroduction);
            }, false);
        } else {
            ViewUtils.hide(infoBinding.detailInfoIntroduction);
        }

        if (data.getDetail().getUpInfo() != null) {
            // The avatar suffix is appended after the image URL.
            ImageLoader.load(infoBinding.detailInfoAvatar, data.getDetail().getUpInfo().getUpImgUrl()+ImageConfig.getAvatarUrlSuffix());
            ViewUtils.setText(infoBinding.detailInfoUpName, data.getDetail().getUpInfo().getUpName());
            ViewUtils.show(infoBinding.detailInfoUp);
            infoBinding.detailInfoUp.setOnClickListener(view -> {
                // Category is a nullable Integer compared with the ordinal of DRAMA: a value equal
                // to DRAMA.ordinal() logs as dramaDetail, while null or any other value logs as
                // plain detail.
                PageType pageType = data.getDetail().getCategory() != null && data.getDetail().getCategory() == VideoType.DRAMA.ordinal() ? PageType.dramaDetail : PageType.detail;
                // The click is logged before navigating; the uploader id is read again at tap time
                // and becomes null if getUpInfo() is null by then.
                new ModularLogContext("用户头像", pageType, null, null, null, data.getDetail().getId(), 28, null).trackClick();
                // third argument left to the navigator's default
                PageNavigator.openUpInfoPageWithDefaults(PageNavigator.INSTANCE, data.getDetail().getUpInfo() == null ? null : data.getDetail().getUpInfo().getUpId(), data.getDetail().getCategory(), null, 4, null);
            });
        } else {
            ViewUtils.hide(infoBinding.detailInfoUp);
        }
        // Set on every bind whatever the branches above chose; the episode id is null when item or
        // its current episode is null.
        infoBinding.detailInfoReport.setOnClickListener(view -> {
            PageType pageType = data.getDetail().getCategory() != null && data.getDetail().getCategory() == VideoType.DRAMA.ordinal() ? PageType.dramaDetail : PageType.detail;
            new ModularLogContext("举报", pageType, null, null, null, null, 60, null).trackClick();
            PageNavigator.INSTANCE.openReportPage(data.getDetail(), item == null || item.getCurrentEpisode() == null ? null : item.getCurrentEpisode().getId());
        });
    }

    public final View.OnClickListener getDescClick() {
        return descClick;
    }

    public final void setDescClick(View.OnClickListener descClick) {
        this.descClick = descClick;
    }
}
