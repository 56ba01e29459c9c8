// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.nativead.TPNativeBanner (the SDK is not served): the
// view a native banner ad would show in. It loads no ad, so it stays empty.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.open.banner.BannerAdListener;

public class TPNativeBanner extends FrameLayout {

    private BannerAdListener adListener;
    private boolean autoShow = true;
    private boolean autoDestroy = true;

    public TPNativeBanner(Context context) {
        super(context);
    }

    public BannerAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A loaded ad would then wait for showAd.
     */
    public void closeAutoShow() {
        autoShow = false;
    }

    public void setAutoDestroy(boolean autoDestroy) {
        this.autoDestroy = autoDestroy;
    }

    /**
     * There is never a loaded ad to show.
     */
    public void showAd() {
    }

    public void onDestroy() {
        adListener = null;
        removeAllViews();
    }
}
