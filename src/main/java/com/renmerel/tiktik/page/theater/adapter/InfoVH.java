/*
 * Fills the theater header row: title, score, tag chips (the year plus up to four tag names) and
 * an uploader block that opens the uploader's page. For drama items with episodes, several related
 * entries give a season button that opens a season sheet, and a single entry gives a plain title.
 * Without episodes, or outside drama, both are hidden. Each bind makes a fresh EpisodeTabAdapter
 * carrying the constructor's tab listener, and range tabs appear only when the episodes split into
 * more than one range. The current episode is held for the getter and setter only.
 */
package com.renmerel.tiktik.page.theater.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.common.ReportTarget;
import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemTheaterInfoBinding;
import com.renmerel.tiktik.databinding.ViewDetailInfoTagNightBinding;
import com.renmerel.tiktik.flutter.PageNavigator;
import com.renmerel.tiktik.models.TheaterItem;
import com.renmerel.tiktik.models.VideoType;
import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.models.video.VideoRefInfo;
import com.renmerel.tiktik.page.detail.adapter.EpisodeTabAdapter;
import com.renmerel.tiktik.page.theater.options.TheaterSettings;
import com.renmerel.tiktik.util.AsyncUtil;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener;
import com.renmerel.tiktik.widget.sheet.ActionSheetData;
import com.renmerel.tiktik.widget.sheet.ActionSheetDialog;
import com.isicristob.solana.R;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class InfoVH extends TheaterViewHolder {

    private final ItemTheaterInfoBinding infoBinding;
    private final EpisodeTabChangeListener currentEpisodeTabChangeListener;
    private EpisodeVo currentEpisode;
    private EpisodeTabAdapter episodeTabAdapter;
    public InfoVH(@NonNull ItemTheaterInfoBinding infoBinding, EpisodeTabChangeListener currentEpisodeTabChangeListener, EpisodeVo currentEpisode) {
        super(infoBinding);
        this.infoBinding = infoBinding;
        this.currentEpisodeTabChangeListener = currentEpisodeTabChangeListener;
        this.currentEpisode = currentEpisode;
    }

    @Override
    public void bind(TheaterItem data) {
        List<String> tagList = new ArrayList<>();
        tagList.add(String.valueOf(data.getYear()));
        List<String> tagNameList = data.getTagNameList();
        if (tagNameList != null) {
            for (String tagName : tagNameList) {
                // The year is always the first chip, so this caps the row at five. At list sizes 1
                // to 4 a name is added, and at 5 every later name is skipped. Empty names are
                // passed over and don't count.
                if (tagList.size() > 4 || TextUtils.isEmpty(tagName)) {
                    continue;
                }
                tagList.add(tagName);
            }
        }
        ViewUtils.setText(infoBinding.detailInfoName, data.getName());
        ViewUtils.setText(infoBinding.detailInfoScore, String.valueOf(data.getScore()));

        // The holder is reused for other items, so old chips are removed first, or they would pile
        // up.
        infoBinding.detailInfoTag.removeAllViews();
        for (String tagText : tagList) {
            // Inflated without attaching, then added by hand, so each chip gets layout params from
            // the tag container.
            ViewDetailInfoTagNightBinding tag = ViewDetailInfoTagNightBinding.inflate(LayoutInflater.from(infoBinding.detailInfoTag.getContext()), infoBinding.detailInfoTag, false);
            ViewUtils.setText(tag.getRoot(), tagText);
            infoBinding.detailInfoTag.addView(tag.getRoot());
        }
        if (data.getUpInfo()!=null) {
            ImageLoader.load(infoBinding.detailInfoAvatar, (data.getUpInfo()==null?null:data.getUpInfo().getUpImgUrl()) + ImageConfig.getImageSuffix());
            ViewUtils.setText(infoBinding.detailInfoUpName, data.getUpInfo()==null?null:data.getUpInfo().getUpName());
            ViewUtils.show(infoBinding.detailInfoUp);
            infoBinding.detailInfoUp.setOnClickListener(view -> {
                // The flag is set before the page opens, so TheaterSettings already records the
                // move to the uploader page.
                TheaterSettings.INSTANCE.setLeavingForUpPage(true);
                PageNavigator.openUpInfoPage(data.getUpInfo()==null? null : data.getUpInfo().getUpId(), data.getCategory(), ReportTarget.up);
            });
        } else {
            ViewUtils.hide(infoBinding.detailInfoUp);
        }
        // Category is an integer compared with the enum's ordinal. Only drama items with a
        // non-empty episode list get a title or season button here.
        if (data.getEpisodeVo() != null && !data.getEpisodeVo().isEmpty() && data.getCategory() != null && data.getCategory() == VideoType.DRAMA.ordinal()) {
            List<VideoRefInfo> refList = data.getRefList();
            // With no related list neither branch runs, so the title and season views keep the
            // visibility left from this view's last bind.
            if (refList != null) {
                // More than one related entry means several seasons, so the season button replaces
                // the plain title.
                if (data.getCategory()!=null &&data.getCategory() == VideoType.DRAMA.ordinal() && refList.size() > 1) {
                    ViewUtils.hide(infoBinding.detailEpisodesTitle);
                    ViewUtils.show(infoBinding.detailEpisodesSeason);
                    if (data.getSeriesNo() != null )
                        infoBinding.detailEpisodesSeasonNo.setText(ViewUtils.formatString(R.string.seasonNo, "number", String.valueOf(data.getSeriesNo())));//该部剧有多季时
                    infoBinding.detailEpisodesSeason.setOnClickListener(view -> showSeasonSheet(data));
                } else {
                    ViewUtils.show(infoBinding.detailEpisodesTitle);
                    infoBinding.detailEpisodesTitle.setText((data.getCategory() != null && data.getCategory() == VideoType.DRAMA.ordinal()) ? R.string.episodes : R.string.playList);//短剧/其他 选集/播放列表
                    ViewUtils.hide(infoBinding.detailEpisodesSeason);
                }
            }
        } else {
            ViewUtils.hide(infoBinding.detailEpisodesTitle);
            ViewUtils.hide(infoBinding.detailEpisodesSeason);
            ViewUtils.hide(infoBinding.tab);
        }
        episodeTabAdapter = new EpisodeTabAdapter(data.getCurrentTabIndex()==null?0:data.getCurrentTabIndex(), currentEpisodeTabChangeListener, ViewUtils.getColor(R.color.long_text_color), ViewUtils.getColor(R.color.player_text_color));
        // The decoration is added once per RecyclerView. Without this check, every rebind would
        // stack another 16dp right gap.
        if (infoBinding.tab.getItemDecorationCount() == 0) {
            infoBinding.tab.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.right = (int) ViewUtils.dp(16);
                }
            });
        }
        infoBinding.tab.setAdapter(episodeTabAdapter);
        // The episodes are split into range labels. One range hides the tabs; two or more show
        // them.
        List<String> list = AsyncUtil.buildEpisodeRanges(data.getEpisodeVo());
        if (list.size() > 1) {
            ViewUtils.show(infoBinding.tab);
            if (episodeTabAdapter != null) episodeTabAdapter.submitList(list);
            // Brings the tab at the item's saved index into view, or tab 0 when no index is set.
            infoBinding.tab.scrollToPosition(data.getCurrentTabIndex()==null?0:data.getCurrentTabIndex());
        } else {
            ViewUtils.hide(infoBinding.tab);
        }
    }

    /**
     * Adds one sheet entry per related item, labelled with its season number and marked when its
     * series number equals this item's (two nulls also match). Taps go to a listener that does
     * nothing. The sheet shows only when a FragmentActivity is found from the row's context.
     */
    private void showSeasonSheet(TheaterItem data) {
        List<VideoRefInfo> refList = data.getRefList();
        ArrayList<ActionSheetData> actionSheetDataList = new ArrayList<>();
        if (refList!=null){
            for (VideoRefInfo refInfo:refList){
                actionSheetDataList.add(new ActionSheetData(ViewUtils.formatString(R.string.seasonNo, "number", String.valueOf(refInfo.getSeriesNo())),Objects.equals(data.getSeriesNo(),refInfo.getSeriesNo())));
            }
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(actionSheetDataList, true, new NoOpSheetListener());
        FragmentActivity activity = ViewUtils.findFragmentActivity(infoBinding.getRoot().getContext());
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm != null) actionSheetDialog.show(fm, "SC");
        }
    }

    public EpisodeVo getCurrentEpisode() {
        return currentEpisode;
    }

    public void setCurrentEpisode(EpisodeVo currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    /**
     * Returns the adapter made by the latest bind, or null before the first bind.
     */
    public EpisodeTabAdapter getEpisodeTabAdapter() {
        return episodeTabAdapter;
    }

    /**
     * Only replaces the field; the adapter already set on the tab list stays attached.
     */
    public void setEpisodeTabAdapter(EpisodeTabAdapter episodeTabAdapter) {
        this.episodeTabAdapter = episodeTabAdapter;
    }
}
