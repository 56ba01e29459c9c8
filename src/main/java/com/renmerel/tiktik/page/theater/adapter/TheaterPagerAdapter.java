/*
 * Supplies the theater pages to a ViewPager2. It builds each page's fragment from a factory map
 * keyed by position, and gives tab titles for the first two positions.
 */
package com.renmerel.tiktik.page.theater.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.renmerel.tiktik.util.ViewUtils;
import com.isicristob.solana.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class TheaterPagerAdapter extends FragmentStateAdapter {
    private final Map<Integer, Function0<Fragment>> pages;

    public TheaterPagerAdapter(FragmentActivity activity, Map<Integer, ? extends Function0<? extends Fragment>> pages) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(pages, "pages");
        this.pages = (Map) pages;
    }

    @Override
    public Fragment createFragment(int position) {
        Function0<Fragment> factory;
        Fragment fragment;
        // Positions 0 to size - 1 must each be a key in the map. A missing factory, or one
        // returning null, throws IndexOutOfBoundsException.
        if ((factory = this.pages.get(position)) == null || (fragment = factory.invoke()) == null) {
            throw new IndexOutOfBoundsException();
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }

    public final String getTabTitle(int position) {
        // Position 0 is the chat tab and 1 the detail tab; any other position has no title and
        // returns null.
        if (position == 0) {
            return ViewUtils.getString(R.string.chat);
        }
        if (position != 1) {
            return null;
        }
        return ViewUtils.getString(R.string.detail);
    }
}
