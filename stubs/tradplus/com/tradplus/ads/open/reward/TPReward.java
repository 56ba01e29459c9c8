// Stand-in for the TradPlus ad SDK's com.tradplus.ads.open.reward.TPReward (the SDK is not served). It loads no
// ad and grants no reward: a load (automatic or loadAd) reports its failure to the listener, and it is never
// ready.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;

import java.util.Map;

public class TPReward {

    private static final int NO_FILL = -1;

    private final String adUnitId;
    private RewardAdListener adListener;
    private Map<String, Object> customParams;

    public TPReward(Activity activity, String adUnitId, boolean autoLoad) {
        this.adUnitId = adUnitId;
        if (autoLoad) {
            // The load ends on the main thread after the constructor, so the listener set next hears of it.
            new Handler(Looper.getMainLooper()).post(this::loadFailed);
        }
    }

    public void setAdListener(RewardAdListener adListener) {
        this.adListener = adListener;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    /**
     * The load ends on the main thread with a failure.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(this::loadFailed);
    }

    public boolean isReady() {
        return false;
    }

    /**
     * There is never a loaded ad to show.
     */
    public void showAd(Activity activity, String sceneId) {
    }

    private void loadFailed() {
        if (adListener != null) {
            adListener.onAdFailed(new TPAdError(NO_FILL, "no ad for unit " + adUnitId + ": this build has no ad network"));
        }
    }
}
