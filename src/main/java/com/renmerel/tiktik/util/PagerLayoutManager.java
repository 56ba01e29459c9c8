/*
 * LinearLayoutManager that turns a RecyclerView into a one-item-at-a-time pager and reports page
 * events to an OnViewPagerListener. Attaching to a RecyclerView installs a PagerSnapHelper and a
 * child attach listener. That listener signals init when the child count reaches one and release
 * when a child leaves, and reaching the idle scroll state reports the snapped page as selected.
 * The listener field is read at each event, so events that happen before setOnViewPagerListener
 * are dropped.
 */
package com.renmerel.tiktik.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class PagerLayoutManager extends LinearLayoutManager {
    private OnViewPagerListener mOnPagerListener;
    private PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private RecyclerView mRecyclerView;

    private final RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // Fires whenever the child count is exactly 1 after an attach, which includes the
            // first page being laid out.
            if (getChildCount() == 1) {
                OnViewPagerListener mOnPagerListener = PagerLayoutManager.this.mOnPagerListener;
                if (mOnPagerListener != null) {
                    mOnPagerListener.onInitComplete();
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            OnViewPagerListener mOnPagerListener = PagerLayoutManager.this.mOnPagerListener;
            if (mOnPagerListener != null) {
                // Passes the leaving view's adapter position along with the view itself.
                mOnPagerListener.onPageRelease(PagerLayoutManager.this.getPosition(view), view);
            }
        }
    };

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        // A null RecyclerView skips everything, including super, so no snap helper or attach
        // listener is installed.
        if (recyclerView != null) {
            super.onAttachedToWindow(recyclerView);
            mRecyclerView = recyclerView;
            mPagerSnapHelper.attachToRecyclerView(recyclerView);
            if (mRecyclerView != null) {
                mRecyclerView.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
            }
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Removes the listener from the view it was added to, so repeated attach and detach cycles
        // don't stack listeners.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snapView = mPagerSnapHelper.findSnapView(this);
            // When no view is snapped nothing is reported, so the 0 fallback never reaches the
            // listener.
            int position = snapView == null ? 0 : getPosition(snapView);
            OnViewPagerListener mOnPagerListener = PagerLayoutManager.this.mOnPagerListener;
            if (mOnPagerListener != null && snapView != null) {
                if (mOnPagerListener != null) {
                    mOnPagerListener.onPageSelected(position, snapView);
                }
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns 0, meaning no movement, for an empty list or a zero delta without calling into
        // LinearLayoutManager.
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public final void setOnViewPagerListener(OnViewPagerListener onPagerListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onPagerListener, "onPagerListener");
        mOnPagerListener = onPagerListener;
    }
}
