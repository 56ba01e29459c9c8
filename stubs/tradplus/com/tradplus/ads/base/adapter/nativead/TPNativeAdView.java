// Stand-in for the TradPlus ad SDK's com.tradplus.ads.base.adapter.nativead.TPNativeAdView (the SDK is not
// served): the parts of a loaded native ad a renderer draws. None is ever loaded here.
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

public class TPNativeAdView {

    private Drawable iconImage;
    private String iconImageUrl;
    private String title;
    private String subTitle;
    private String callToAction;
    private View mediaView;
    private Drawable mainImage;
    private String mainImageUrl;

    public Drawable getIconImage() {
        return iconImage;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public View getMediaView() {
        return mediaView;
    }

    public Drawable getMainImage() {
        return mainImage;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }
}
