package com.renmerel.tiktik.page.detail.adapter;

/**
 * The kinds of row on the detail page, in the order DetailViewModel lists them. The ordinal is the
 * row's view type in DetailAdapter.
 */
public enum DetailItemType {
    /**
     * Inserting or reordering entries changes every later ordinal, and with it the view types.
     */
    TITLE,
    TOGETHER,
    INFO,
    ICONS,
    EPISODE,
    CELEBRITY,
    SERIES,
    LIKE,
    RECOMMENDS
}
