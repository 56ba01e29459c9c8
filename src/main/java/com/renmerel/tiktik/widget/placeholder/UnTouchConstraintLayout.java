/*
 * A ConstraintLayout that consumes every touch reaching its own onTouchEvent. Touches its children
 * do not handle stop here instead of reaching views behind it, while child dispatch is left
 * unchanged.
 */
package com.renmerel.tiktik.widget.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class UnTouchConstraintLayout extends ConstraintLayout {

    public UnTouchConstraintLayout(Context context) {
        this(context, null);
    }

    public UnTouchConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnTouchConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true claims the gesture, so the rest of that gesture's events come here too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

}
