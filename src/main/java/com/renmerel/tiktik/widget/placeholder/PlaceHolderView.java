/*
 * A FrameLayout that shows at most one state view at a time on top of its other children.
 * showState removes the previous state view, then builds the new one and appends it as the last
 * child. For LOADING it uses getLoadingView, which subclasses may override. The other states are
 * built by PlaceHolderFactory. FINISH only clears the state view.
 */
package com.renmerel.tiktik.widget.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renmerel.tiktik.databinding.ViewStateLoadingBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PlaceHolderView extends FrameLayout {

    /**
     * The state view added by the last showState call; it is the only child this class ever
     * removes.
     */
    private View currentView;


    public PlaceHolderView(Context context) {
        this(context, null);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public final void showState(
            ViewState type,
            String message,
            String buttonText,
            Function0<Unit> callback
    ) {
        // Removing the old view first keeps repeated calls from stacking placeholders.
        if (currentView != null) {
            removeView(currentView);
            currentView = null;
        }
        switch (type) {
            case LOADING:
                currentView = getLoadingView();
                // Index getChildCount() appends the view last, so the FrameLayout draws it above
                // existing content.
                addView(currentView, getChildCount());
                break;
            case NO_CONNECT:
                currentView = PlaceHolderFactory.createNoConnectView(getContext(), message, buttonText, callback);
                addView(currentView, getChildCount());
                break;
            case EMPTY:
                currentView = PlaceHolderFactory.createEmptyView(getContext(), message, buttonText, callback);
                addView(currentView, getChildCount());
                break;
            case ERROR:
                currentView = PlaceHolderFactory.createErrorView(getContext(), message, buttonText, callback);
                addView(currentView, getChildCount());
                break;
            case NEED_LOGIN:
                currentView = PlaceHolderFactory.createNeedLoginView(getContext(), message, buttonText, callback);
                addView(currentView, getChildCount());
                break;
            // Leaves currentView null, so only the layout's own children remain; message, text and
            // callback are ignored here and for LOADING.
            case FINISH:
            default:
                break;
        }

    }

    /**
     * Inflates a fresh loading layout on each call, without a parent, so addView gives it this
     * FrameLayout's default layout params.
     */
    public View getLoadingView(){
        ViewStateLoadingBinding binding =
                ViewStateLoadingBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }

}
