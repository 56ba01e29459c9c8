/*
 * A FrameLayout that swallows any touch its children leave unhandled, so views underneath never
 * receive it.
 */
package com.renmerel.tiktik.widget.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnTouchFrameLayout extends FrameLayout {

    public UnTouchFrameLayout(Context context) {
        this(context, null);
    }

    public UnTouchFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Always true: claims the whole gesture, even down events outside any child.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
