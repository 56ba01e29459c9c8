/*
 * A PlaceHolderView that differs only in its loading screen: showState(LOADING) inflates the
 * theater loading layout, while every other state uses the same factory views as the parent.
 */
package com.renmerel.tiktik.widget.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renmerel.tiktik.databinding.ViewStateLoadingTheaterBinding;

public class TheaterPlaceHolderView extends PlaceHolderView {
    public TheaterPlaceHolderView(Context context) {
        this(context, null);
    }

    public TheaterPlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TheaterPlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by the inherited showState on each LOADING request, so each call inflates a new
     * instance.
     */
    @Override
    public View getLoadingView(){
        ViewStateLoadingTheaterBinding binding =
                ViewStateLoadingTheaterBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }
}
