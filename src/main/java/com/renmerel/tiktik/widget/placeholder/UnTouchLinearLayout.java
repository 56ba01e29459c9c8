/*
 * A LinearLayout whose blocking of unhandled touches can be toggled. When blocking is on it
 * consumes them, like the other UnTouch layouts. When it is off it defers to normal LinearLayout
 * handling.
 */
package com.renmerel.tiktik.widget.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class UnTouchLinearLayout extends LinearLayout {
    public UnTouchLinearLayout(Context context) {
        this(context,null);
    }

    public UnTouchLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UnTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts true, so the layout blocks touches until setBlockTouch(false) is called.
     */
    private boolean blockTouch = true;

    public final void setBlockTouch(boolean blockTouch){
        this.blockTouch = blockTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With blocking off, the result is LinearLayout's own, which may let a touch pass to views
        // behind.
        if (!blockTouch){
            return super.onTouchEvent(ev);
        }
        return true;
    }

}
