/*
 * Binds the episode section of a detail page: a header that is either a title or a season picker,
 * a more button, an update-status hint, a tab row and an episode list. Each bind creates fresh
 * EpisodeAdapter and EpisodeTabAdapter instances, keeps them in fields and hands both to
 * EpisodeListBinder with the current tab and episode taken from videoItem. A tab click moves the
 * highlight, writes the index back into videoItem and rebinds the list. Season and more clicks go
 * to listeners supplied through setters.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemDetailEpisodeBinding;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.VideoType;
import com.renmerel.tiktik.models.video.VideoDetail;
import com.renmerel.tiktik.models.video.VideoRefInfo;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.WeekNameFormatter;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener;
import com.isicristob.solana.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class EpisodeVH extends DetailViewHolder {
  private final ItemDetailEpisodeBinding episodeBinding;

  private final EpisodeChangeListener currentEpisodeChangeListener;

  private View.OnClickListener seasonChangeClick;

  private View.OnClickListener episodeMoreClick;

  private EpisodeAdapter episodeAdapter;

  private EpisodeTabAdapter episodeTabAdapter;

  public EpisodeVH(ItemDetailEpisodeBinding episodeBinding, EpisodeChangeListener currentEpisodeChangeListener) {
    super(episodeBinding);
    this.episodeBinding = episodeBinding;
    this.currentEpisodeChangeListener = currentEpisodeChangeListener;
  }

  // Builds the hint for the given update status; unknown statuses hide the hint view.
  private final String getUpdateFullTips(Integer updateState, VideoDetail detailData) {
    String episodeNumCnText;
    // A null status becomes 0, which falls through to the hiding branch below.
    int weekIndex = updateState == null ? 0 : updateState.intValue();
    if (weekIndex == 2) {
      // The prefix ends in ", " so the week tip can follow it directly; without an episode count
      // it is empty.
      String episodeNumCn = detailData.getEpisodeCount() == null ? "" : Intrinsics.stringPlus(ViewUtils.formatString(R.string.allEpisodes, "num", String.valueOf(detailData.getEpisodeCount())), ", ");
      ArrayList<CharSequence> weekCn = new ArrayList<>();
      VideoDetail.UpdateInfo updateInfo = detailData.getUpdateInfo();
      String updatePeriod = updateInfo == null ? null : updateInfo.getUpdatePeriod();
      // Splits on commas with no limit; for example "1,,3" gives "1", "", "3", the empty piece is
      // skipped, and 1 and 3 are each turned into a weekday name. A non-numeric piece makes
      // Integer.parseInt throw NumberFormatException.
      List<String> updateDays = updatePeriod == null ? null : StringsKt.split(updatePeriod, new String[]{","}, false, 0);
      if (updateDays != null) {
        for (String currentDay : updateDays) {
          if (currentDay.length() > 0) {
            CharSequence namePair = WeekNameFormatter.format(Integer.parseInt(currentDay));
            // Day numbers the formatter gives an empty name for are dropped, so no empty slot
            // appears between commas.
            if (namePair.length() > 0) {
              weekCn.add(namePair);
            }
          }
        }
      }
      if (weekCn.size() > 0) {
        // A limit of -1 joins every name without truncation, so "..." is never appended.
        episodeNumCnText = ViewUtils.formatString(R.string.episidesUpdateTip, "week", CollectionsKt.joinToString(weekCn, ",", "", "", -1, "...", null));
      } else {
        episodeNumCnText = "";
      }
      // When no day names survive, the result is only the count prefix, still ending in ", ".
      return Intrinsics.stringPlus(episodeNumCn, episodeNumCnText);
    } else if (weekIndex == 3) {
      return ViewUtils.getString(R.string.updateNoIdea);
    } else {
      if (weekIndex == 1) {
        return ViewUtils.getString(R.string.updateNoEpisodes);
      }
      if (weekIndex != 4) {
        // This hide overrides the show that bind performs just before calling this method.
        ViewUtils.hide(this.episodeBinding.detailEpisodesTips);
        return "";
      }
      return ViewUtils.getString(R.string.updateAllEpisodes);
    }
  }

  @Override
  public void bind(DetailItem data, VideoItem videoItem) {
    List<VideoRefInfo> refList = data.getDetail().getRefList();
    int episodesTitleRes = R.string.episodes;
    // When refList is null this header block is skipped entirely, and the empty-list block below
    // sets the title.
    if (refList != null) {
      Integer category = data.getDetail().getCategory();
      int dramaOrdinal = VideoType.DRAMA.ordinal();
      // A drama with several related seasons shows the season picker instead of the title.
      if (data.getDetail().getRefList() != null && category != null && category.intValue() == dramaOrdinal && refList.size() > 1) {
        ViewUtils.hide(this.episodeBinding.detailEpisodesTitle);
        ViewUtils.show(this.episodeBinding.detailEpisodesSeason);
        if (data.getDetail().getSeriesNo() != null) {
          this.episodeBinding.detailEpisodesSeasonNo.setText(ViewUtils.formatString(R.string.seasonNo, "number", String.valueOf(data.getDetail().getSeriesNo())));
        }
        // seasonChangeClick is read at click time, so a listener set after bind still receives the
        // clicks.
        this.episodeBinding.detailEpisodesSeason.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            View.OnClickListener seasonChangeClick = EpisodeVH.this.getSeasonChangeClick();
            if (seasonChangeClick != null) {
              seasonChangeClick.onClick(view);
            }
          }
        });
      } else {
        ViewUtils.show(this.episodeBinding.detailEpisodesTitle);
        // A missing or non-drama category gets the playList title; a drama with at most one
        // related item gets episodes.
        this.episodeBinding.detailEpisodesTitle.setText((category == null || category.intValue() != dramaOrdinal) ? R.string.playList : R.string.episodes);
        ViewUtils.hide(this.episodeBinding.detailEpisodesSeason);
      }
    }
    List<VideoRefInfo> currentRefList = data.getDetail().getRefList();
    // Covers both a null and an empty related list; an empty list has already passed through the
    // block above with the same outcome.
    if (currentRefList == null || currentRefList.isEmpty()) {
      ViewUtils.show(this.episodeBinding.detailEpisodesTitle);
      Integer category = data.getDetail().getCategory();
      int dramaOrdinal = VideoType.DRAMA.ordinal();
      this.episodeBinding.detailEpisodesTitle.setText((category == null || category.intValue() != dramaOrdinal) ? R.string.playList : episodesTitleRes);
      ViewUtils.hide(this.episodeBinding.detailEpisodesSeason);
    }
    Integer category = data.getDetail().getCategory();
    int dramaOrdinal = VideoType.DRAMA.ordinal();
    if (category != null && category.intValue() == dramaOrdinal && data.getDetail().getEpisodeVo() != null && !data.getDetail().getEpisodeVo().isEmpty()) {
      ViewUtils.show(this.episodeBinding.detailEpisodesMore);
      // The current episodeMoreClick value is installed here, unlike the season picker, so
      // setEpisodeMoreClick must be called before bind to take effect; a null value leaves the
      // button with no listener.
      this.episodeBinding.detailEpisodesMore.setOnClickListener(this.episodeMoreClick);
    } else {
      ViewUtils.hide(this.episodeBinding.detailEpisodesMore);
    }
    VideoDetail.UpdateInfo updateInfo = data.getDetail().getUpdateInfo();
    // Only a status of exactly 3 hides the hint; any other status, or none at all, shows it and
    // fills it from getUpdateFullTips.
    if (updateInfo == null || updateInfo.getUpdateStatus() == null || updateInfo.getUpdateStatus().intValue() != 3) {
      ViewUtils.show(this.episodeBinding.detailEpisodesTips);
      VideoDetail.UpdateInfo currentUpdateInfo = data.getDetail().getUpdateInfo();
      this.episodeBinding.detailEpisodesTips.setText(getUpdateFullTips(currentUpdateInfo == null ? null : currentUpdateInfo.getUpdateStatus(), data.getDetail()));
    } else {
      ViewUtils.hide(this.episodeBinding.detailEpisodesTips);
    }
    // showSetName is compared with true, so null counts as false.
    EpisodeAdapter episodeAdapter = new EpisodeAdapter(Intrinsics.areEqual(data.getDetail().getShowSetName(), (Object) true), videoItem == null ? null : videoItem.getCurrentEpisode(), this.currentEpisodeChangeListener);
    this.episodeAdapter = episodeAdapter;
    this.episodeBinding.detailEpisodesList.setAdapter(episodeAdapter);
    // Recycled holders keep their RecyclerView, so the spacing decoration is added only once;
    // adding it on every bind would add the 8dp offsets together.
    if (this.episodeBinding.detailEpisodesList.getItemDecorationCount() == 0) {
      this.episodeBinding.detailEpisodesList.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
          outRect.right = (int) ViewUtils.dp(8.0f);
        }

      });
    }

    // Starts on the tab stored in videoItem, or on tab 0 when there is none.
    EpisodeTabAdapter episodeTabAdapter = new EpisodeTabAdapter(videoItem == null ? 0 : videoItem.getCurrentTabIndex(), new EpisodeTabChangeListener() {
      @Override
      public void onCurrentEpisodeTabChange(int position) {
        // The adapter is read from the field when the click happens, which gives the one created
        // by the latest bind.
        EpisodeTabAdapter episodeTabAdapter = EpisodeVH.this.getEpisodeTabAdapter();
        if (episodeTabAdapter != null) {
          episodeTabAdapter.updateCurrentTab(position);
        }
        // The new tab is written to videoItem before rebinding so the list below reads the
        // updated index; with no video item it falls back to tab 0.
        if (videoItem != null) {
          videoItem.setCurrentTabIndex(position);
        }
        EpisodeListBinder.bind(data.getDetail().getEpisodeVo(), videoItem == null ? 0 : videoItem.getCurrentTabIndex(), videoItem == null ? null : videoItem.getCurrentEpisode(), EpisodeVH.this.getEpisodeBinding().detailEpisodesTab, EpisodeVH.this.getEpisodeBinding().detailEpisodesList, EpisodeVH.this.getEpisodeTabAdapter(), EpisodeVH.this.getEpisodeAdapter());
      }
    }, 0, 0, 12, null);
    this.episodeTabAdapter = episodeTabAdapter;
    this.episodeBinding.detailEpisodesTab.setAdapter(episodeTabAdapter);
    if (this.episodeBinding.detailEpisodesTab.getItemDecorationCount() == 0) {
      this.episodeBinding.detailEpisodesTab.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
          outRect.right = (int) ViewUtils.dp(16.0f);
        }

      });
    }
    // Initial fill, using the same inputs the tab listener passes and both newly created adapters.
    EpisodeListBinder.bind(data.getDetail().getEpisodeVo(), videoItem == null ? 0 : videoItem.getCurrentTabIndex(), videoItem == null ? null : videoItem.getCurrentEpisode(), this.episodeBinding.detailEpisodesTab, this.episodeBinding.detailEpisodesList, this.episodeTabAdapter, this.episodeAdapter);
  }

  public final EpisodeAdapter getEpisodeAdapter() {
    return this.episodeAdapter;
  }

  public final ItemDetailEpisodeBinding getEpisodeBinding() {
    return this.episodeBinding;
  }

  public final View.OnClickListener getEpisodeMoreClick() {
    return this.episodeMoreClick;
  }

  public final EpisodeTabAdapter getEpisodeTabAdapter() {
    return this.episodeTabAdapter;
  }

  public final View.OnClickListener getSeasonChangeClick() {
    return this.seasonChangeClick;
  }

  public final void setEpisodeAdapter(EpisodeAdapter episodeAdapter) {
    this.episodeAdapter = episodeAdapter;
  }

  /**
   * Read only during bind, so a new value applies from the next bind.
   */
  public final void setEpisodeMoreClick(View.OnClickListener onClickListener) {
    this.episodeMoreClick = onClickListener;
  }

  public final void setEpisodeTabAdapter(EpisodeTabAdapter episodeTabAdapter) {
    this.episodeTabAdapter = episodeTabAdapter;
  }

  /**
   * Read on each season-picker click, so a new value applies right away.
   */
  public final void setSeasonChangeClick(View.OnClickListener onClickListener) {
    this.seasonChangeClick = onClickListener;
  }
}
