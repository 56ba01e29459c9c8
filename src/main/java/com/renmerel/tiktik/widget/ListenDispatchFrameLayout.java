/*
 * Frame layout that calls an optional listener for every touch event it dispatches, before
 * children or itself handle it, without changing the dispatch result.
 */
package com.renmerel.tiktik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ListenDispatchFrameLayout extends FrameLayout {
    private TouchDispatchListener touchListener;

    public ListenDispatchFrameLayout(Context context) {
        this(context, null);
    }

    public ListenDispatchFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenDispatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // Fires once per MotionEvent, so a gesture's down, moves and up each notify the
            // listener, even when a child consumes them.
            touchListener.onTouchDispatched();
        }
        return super.dispatchTouchEvent(ev);
    }

    public final TouchDispatchListener getDispatchTouchListener() {
        return touchListener;
    }

    public final void setDispatchTouchListener(TouchDispatchListener listener) {
        this.touchListener = listener;
    }

    public interface TouchDispatchListener {
        void onTouchDispatched();
    }
}
