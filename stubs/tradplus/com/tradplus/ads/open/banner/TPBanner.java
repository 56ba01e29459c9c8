// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.banner.TPBanner (the SDK is not served): the view a
// banner ad would show in. It loads no ad: a load reports its failure to the listener, and the view stays empty.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;

import java.util.Map;

public class TPBanner extends FrameLayout {

    private static final int NO_FILL = -1;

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

    public void onDestroy() {
        adListener = null;
        removeAllViews();
    }
}
