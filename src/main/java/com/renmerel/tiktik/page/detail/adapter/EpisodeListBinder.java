package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.models.video.EpisodeVo;
import com.renmerel.tiktik.util.AsyncUtil;
import com.renmerel.tiktik.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills an episode list and its range tabs (50 episodes a tab): the tabs are shown only when there
 * is more than one, the list gets the episodes of the given tab and scrolls to the current episode
 * when the tab holds it, else to its start. Used by the detail page's episode row and by the
 * more-episodes sheet; every view and adapter may be null.
 */
public final class EpisodeListBinder {

    /**
     * Holds static methods only.
     */
    private EpisodeListBinder() {
    }

    public static void bind(List<EpisodeVo> episodes, int tabIndex, EpisodeVo currentEpisode,
                            RecyclerView tabView, RecyclerView listView,
                            EpisodeTabAdapter tabAdapter, EpisodeAdapter adapter) {
        List<String> ranges = new ArrayList<>();
        // One label per tab; their count decides whether the tab strip is shown.
        for (String range : AsyncUtil.buildEpisodeRanges(episodes)) {
            ranges.add(range);
        }
        // A tab index past the last range (e.g. a shorter list after a season switch) falls back
        // to the first tab.
        int tab = tabIndex >= 0 && tabIndex < ranges.size() ? tabIndex : 0;
        if (tabView != null) {
            if (ranges.size() > 1) {
                ViewUtils.show(tabView);
            } else {
                ViewUtils.hide(tabView);
            }
        }
        if (tabAdapter != null) {
            // The scroll runs in the commit callback, after the new tab list is in place.
            tabAdapter.submitList(ranges, () -> {
                // This is false only when there are no ranges, where tab falls back to 0.
                if (tabView != null && tab < ranges.size()) {
                    tabView.scrollToPosition(tab);
                }
            });
        }
        if (adapter != null) {
            // Set before submitList so the rows bound for the new page already draw the right
            // highlight.
            adapter.setCurrentEpisode(currentEpisode);
            List<EpisodeVo> page = new ArrayList<>(AsyncUtil.paginate(episodes, tab));
            adapter.submitList(page, () -> {
                if (listView != null && !page.isEmpty()) {
                    int index = adapter.indexOf(currentEpisode);
                    // When the current episode is not on this page, the list scrolls to its start.
                    listView.scrollToPosition(index < 0 ? 0 : index);
                }
            });
        }
    }
}
