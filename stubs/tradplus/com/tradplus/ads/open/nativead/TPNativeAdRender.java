// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.nativead.TPNativeAdRender (the SDK is not served): the
// app's renderer of a native ad, which names the views that show the ad's parts and which of them take clicks.
package com.tradplus.ads.open.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class TPNativeAdRender {

    private View imageView;
    private View iconView;
    private View titleView;
    private View subTitleView;
    private View callToActionView;
    private View adChoiceView;
    private ViewGroup adChoicesContainer;
    private final List<View> clickViews = new ArrayList<>();

    public abstract ViewGroup createAdLayoutView();

    public abstract ViewGroup renderAdView(TPNativeAdView tpNativeAdView);

    public void setImageView(View view, boolean canClick) {
        imageView = view;
        addClickView(view, canClick);
    }

    public void setIconView(View view, boolean canClick) {
        iconView = view;
        addClickView(view, canClick);
    }

    public void setTitleView(View view, boolean canClick) {
        titleView = view;
        addClickView(view, canClick);
    }

    public void setSubTitleView(View view, boolean canClick) {
        subTitleView = view;
        addClickView(view, canClick);
    }

    public void setCallToActionView(View view, boolean canClick) {
        callToActionView = view;
        addClickView(view, canClick);
    }

    public void setAdChoiceView(View view, boolean canClick) {
        adChoiceView = view;
        addClickView(view, canClick);
    }

    public void setAdChoicesContainer(ViewGroup container, boolean canClick) {
        adChoicesContainer = container;
        addClickView(container, canClick);
    }

    private void addClickView(View view, boolean canClick) {
        if (view != null && canClick && !clickViews.contains(view)) {
            clickViews.add(view);
        }
    }
}
