// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.nativead.TPNative (the SDK is not served): a native ad.
// It loads no ad: a load reports its failure to the listener, so there is never one to show.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;

import java.util.Map;

public class TPNative {

    private static final int NO_FILL = -1;

    private final String adUnitId;
    private NativeAdListener adListener;
    private Map<String, Object> customParams;
    private int adWidth;
    private int adHeight;

    public TPNative(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public NativeAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    /**
     * The load ends on the main thread with a failure.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoadFailed(new TPAdError(NO_FILL, "no ad for unit " + adUnitId + ": this build has no ad network"));
            }
        });
    }

    /**
     * There is never a loaded ad to render into the container.
     */
    public void showAd(ViewGroup container, TPNativeAdRender render, String sceneId) {
    }

    public void onDestroy() {
        adListener = null;
    }
}
