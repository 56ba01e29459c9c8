// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.nativead.TPNativeBanner (the SDK is not served): the
// view a native banner ad would show in. It loads no ad: a load reports its failure to the listener, and the view
// stays empty.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.open.banner.BannerAdListener;

public class TPNativeBanner extends FrameLayout {

    private static final int NO_FILL = -1;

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
     * The load ends on the main thread with a failure.
     */
    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoadFailed(new TPAdError(NO_FILL, "no ad for unit " + adUnitId + ": this build has no ad network"));
            }
        });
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
