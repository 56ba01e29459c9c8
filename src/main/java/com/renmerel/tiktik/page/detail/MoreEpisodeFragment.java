/*
 * Shows an episode picker made of a tab row and an episode list, whose contents EpisodeListBinder
 * fills. initView wires the close button and calls initList, which builds both adapters from the
 * stored VideoItem and EpisodeChangeListener, so setVideoItem and setCurrentEpisodeChangeListener
 * should be called before the view is created. Choosing a tab comes back through
 * onCurrentEpisodeTabChange, which records the tab in the VideoItem and rebinds both lists. The
 * isAttach flag follows the attach and detach callbacks and can also be set from outside.
 */
package com.renmerel.tiktik.page.detail;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.base.BaseFragment;
import com.renmerel.tiktik.databinding.FragmentMoreEpisodeBinding;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.page.detail.adapter.EpisodeDownloadAdapter;
import com.renmerel.tiktik.page.detail.adapter.EpisodeListBinder;
import com.renmerel.tiktik.page.detail.adapter.EpisodeTabAdapter;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.video.listener.EpisodeChangeListener;
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class MoreEpisodeFragment extends BaseFragment<FragmentMoreEpisodeBinding> implements EpisodeTabChangeListener {
  /**
   * Receives episode selections. It is handed to the episode adapter only when initList runs, so
   * changing it afterwards does not reach an already built adapter.
   */
  private EpisodeChangeListener currentEpisodeChangeListener;
  private EpisodeDownloadAdapter episodeAdapter;
  /**
   * True from construction and after onAttach, false after onDetach, unless setAttach overrides it
   * in between.
   */
  private boolean isAttach;
  private EpisodeTabAdapter episodeTabAdapter;
  private VideoItem videoItem;

  public MoreEpisodeFragment() {
    this.isAttach = true;
  }

  private void setClick() {
        getBinding().close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        MoreEpisodeFragment.onCloseClick(MoreEpisodeFragment.this, view);
                    }
                });
    }

  /**
   * Uses the host activity's back handling; does nothing when the fragment has no activity.
   */
  private static final void onCloseClick(MoreEpisodeFragment moreEpisodeFragment, View view) {
    Intrinsics.checkNotNullParameter(moreEpisodeFragment, "this$0");
    ComponentActivity activity = moreEpisodeFragment.getActivity();
    if (activity != null) {
      activity.onBackPressed();
    }
  }

  @Override
  public void _$_clearFindViewByIdCache() {}

  public final EpisodeChangeListener getCurrentEpisodeChangeListener() {
    return this.currentEpisodeChangeListener;
  }

  public final EpisodeDownloadAdapter getEpisodeAdapter() {
    return this.episodeAdapter;
  }

  public final EpisodeTabAdapter getEpisodeTabAdapter() {
    return this.episodeTabAdapter;
  }

  public final VideoItem getVideoItem() {
    return this.videoItem;
  }

  /**
   * Rebuilds both adapters on every call, discarding earlier ones, and reads the VideoItem at call
   * time. A null VideoItem gives no set names, no current episode and tab 0.
   */
  public final void initList() {
    VideoItem videoItem = this.videoItem;
    this.episodeAdapter = new EpisodeDownloadAdapter(videoItem == null ? false : Intrinsics.areEqual(videoItem.getShowSetName(), Boolean.TRUE), (videoItem == null ? null : videoItem.getCurrentEpisode()), this.currentEpisodeChangeListener, 0, 0, 0, 0, 120, null);
    this.episodeTabAdapter = new EpisodeTabAdapter((videoItem == null ? 0 : videoItem.getCurrentTabIndex()), this, 0, 0, 12, null);
    // With set names shown, each episode takes a full row in a linear list; otherwise episodes sit
    // in a 5-column grid.
    if (videoItem != null ? Intrinsics.areEqual(videoItem.getShowSetName(), Boolean.TRUE) : false) {
      getBinding().list.setLayoutManager(new LinearLayoutManager(getContext()));
    } else {
      getBinding().list.setLayoutManager(new GridLayoutManager(getContext(), 5));
    }
    getBinding().list.setAdapter(this.episodeAdapter);
    // Decorations are added only when the view has none, so calling initList again on the same
    // views does not stack offsets. Each episode cell gets 8 dp below and to its right.
    if (getBinding().list.getItemDecorationCount() == 0) {
      getBinding().list.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
          Intrinsics.checkNotNullParameter(rect, "outRect");
          Intrinsics.checkNotNullParameter(view, "view");
          Intrinsics.checkNotNullParameter(recyclerView, "parent");
          Intrinsics.checkNotNullParameter(state, "state");
          rect.bottom = (int) ViewUtils.dp(8.0f);
          rect.right = (int) ViewUtils.dp(8.0f);
        }
      });
    }
    getBinding().tab.setAdapter(this.episodeTabAdapter);
    // The same guard applies to the tab row, which gets 16 dp after each tab.
    if (getBinding().tab.getItemDecorationCount() == 0) {
      getBinding().tab.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
          Intrinsics.checkNotNullParameter(rect, "outRect");
          Intrinsics.checkNotNullParameter(view, "view");
          Intrinsics.checkNotNullParameter(recyclerView, "parent");
          Intrinsics.checkNotNullParameter(state, "state");
          rect.right = (int) ViewUtils.dp(16.0f);
        }
      });
    }
    int currentTabIndex = videoItem == null ? 0 : videoItem.getCurrentTabIndex();
    // Binding runs after both adapters are attached. It uses the episode data, the stored tab
    // index and the current episode, so the panel opens on the tab and episode already in use.
    EpisodeListBinder.bind((videoItem == null ? null : videoItem.getEpisodeVo()), currentTabIndex, (videoItem == null ? null : videoItem.getCurrentEpisode()), getBinding().tab, getBinding().list, this.episodeTabAdapter, this.episodeAdapter);
  }

  @Override
  protected Object initView(Continuation<? super Unit> continuation) {
    setClick();
    initList();
    return Unit.INSTANCE;
  }

  public final boolean isAttach() {
    return this.isAttach;
  }

  @Override // androidx.fragment.app.Fragment
  public void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    this.isAttach = true;
  }

  /**
   * The tab adapter calls this because initList registers this fragment as its listener. The order
   * matters: the tab highlight is updated, then the index is saved into the VideoItem so a later
   * initList opens on it, then the lists are rebound.
   */
  @Override // com.renmerel.tiktik.video.listener.EpisodeTabChangeListener
  public void onCurrentEpisodeTabChange(int tabIndex) {
    EpisodeTabAdapter episodeTabAdapter = this.episodeTabAdapter;
    if (episodeTabAdapter != null) {
      episodeTabAdapter.updateCurrentTab(tabIndex);
    }
    VideoItem videoItem = this.videoItem;
    if (videoItem != null) {
      videoItem.setCurrentTabIndex(tabIndex);
    }
    // The index is read back from the VideoItem, where it now equals tabIndex. Without a VideoItem
    // the rebind falls back to tab 0 and no episode data.
    int currentTabIndex = videoItem == null ? 0 : videoItem.getCurrentTabIndex();
    EpisodeListBinder.bind((videoItem == null ? null : videoItem.getEpisodeVo()), currentTabIndex, (videoItem == null ? null : videoItem.getCurrentEpisode()), getBinding().tab, getBinding().list, episodeTabAdapter, this.episodeAdapter);
  }

  @Override // androidx.fragment.app.Fragment
  public void onDetach() {
    super.onDetach();
    this.isAttach = false;
  }

  /**
   * Sets the attach state directly; the next onAttach or onDetach overwrites it.
   */
  public final void setAttach(boolean attach) {
    this.isAttach = attach;
  }

  public final void setCurrentEpisodeChangeListener(EpisodeChangeListener episodeChangeListener) {
    this.currentEpisodeChangeListener = episodeChangeListener;
  }

  /**
   * Only swaps the field. The list keeps whichever adapter initList attached, and the next
   * initList replaces this one.
   */
  public final void setEpisodeAdapter(EpisodeDownloadAdapter episodeDownloadAdapter) {
    this.episodeAdapter = episodeDownloadAdapter;
  }

  public final void setEpisodeTabAdapter(EpisodeTabAdapter episodeTabAdapter) {
    this.episodeTabAdapter = episodeTabAdapter;
  }

  /**
   * Read by initList and on tab changes. Setting it after the view is built affects later tab
   * rebinds but not the adapters already created.
   */
  public final void setVideoItem(VideoItem videoItem) {
    this.videoItem = videoItem;
  }
}
