// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.banner.TPBanner (the SDK is not served): the view a
// banner ad would show in. It loads no ad, so it stays empty.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class TPBanner extends FrameLayout {

    private BannerAdListener adListener;
    private Map<String, Object> customParams;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void onDestroy() {
        adListener = null;
        removeAllViews();
    }
}
