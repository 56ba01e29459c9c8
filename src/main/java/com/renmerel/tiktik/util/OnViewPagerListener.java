package com.renmerel.tiktik.util;

import android.view.View;

/**
 * Page events of PagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /** The page at position left the screen. */
    void onPageRelease(int position, View view);

    /** The page at position snapped into place. */
    void onPageSelected(int position, View view);
}
