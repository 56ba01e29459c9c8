/*
 * Sheet click listener that ignores every tap; InfoVH's season sheet uses it, so picking a season
 * changes nothing.
 */
package com.renmerel.tiktik.page.theater.adapter;

import com.renmerel.tiktik.widget.sheet.ActionSheetClickListener;

final class NoOpSheetListener implements ActionSheetClickListener {
    NoOpSheetListener() {
    }

    @Override
    public void onclick(int position) {
        // do nothing
    }
}
