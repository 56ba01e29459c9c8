/*
 * Drives one interstitial and one rewarded ad for the Flutter side and answers the matching
 * channel calls. Companion keeps a single instance. The constructor builds the interstitial from
 * the id in AdConfig, while the rewarded ad is built on the first loadReward. showInterstitial and
 * showReward store their Result in a field; the ad listeners answer it once and clear it, or the
 * show method answers at once when no ad is ready. The interstitial id must therefore be in
 * AdConfig before the first instance is created.
 */
package com.jalmevio.ad_tradplus;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.LinkedHashMap;
import java.util.TimeZone;

public final class AdManager {
    public static final Companion Companion = new Companion();

    @NonNull
    private final Activity activity;

    @NonNull
    private final TPInterstitial interstitial;

    /**
     * Null until the first loadReward. Later calls reuse this object, so the rewardId passed on a
     * later call is not applied.
     */
    @Nullable
    private TPReward reward;

    /**
     * Holds the Result of the interstitial show in progress. Every path that answers it sets it
     * back to null, so each stored Result is answered at most once.
     */
    @Nullable
    private Result interstitialResult;

    /**
     * Plays the same role for the rewarded show. The map sent back carries result 0 for no ad or a
     * failure, 1 for a close without a reward, and 2 for a granted reward.
     */
    @Nullable
    private Result rewardResult;

    private final String logTag;

    /**
     * Volatile, so a thread that reads it outside the lock in getInstance sees a fully built
     * object.
     */
    @Nullable
    private static volatile AdManager instance;

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final AdManager getInstance () {
            return AdManager.instance;
        }

        public static void setInstance (@Nullable AdManager instance) {
            AdManager.instance = instance;
        }

        @NonNull
        public final AdManager getInstance(@NonNull Activity context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AdManager instance = getInstance();
            if (instance != null) {
                return instance;
            }
            synchronized (this) {
                AdManager lockedInstance = getInstance();
                if (lockedInstance != null) {
                    return lockedInstance;
                }
                AdManager created = new AdManager(context);
                setInstance(created);
                return created;
            }
        }
    }

    public AdManager(@NonNull Activity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.activity = context;
        this.logTag = "TradPlusLog";

        // The unit id is read only here, so a later change to AdConfig does not reach this
        // interstitial.
        this.interstitial = new TPInterstitial(activity, AdConfig.instance.getInterstitialId(), true);
        this.interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@Nullable TPAdInfo tpAdInfo) {
                Log.i(logTag, "onAdLoaded: ");
            }

            @Override
            public void onAdClicked(@Nullable TPAdInfo tpAdInfo) {
                Log.i(logTag, "onAdClicked: 广告" + (tpAdInfo == null ? null : tpAdInfo.adSourceName) + "被点击");
            }

            @Override
            public void onAdImpression(@Nullable TPAdInfo tpAdInfo) {
                Log.i(logTag, "onAdImpression: 广告" + (tpAdInfo == null ? null : tpAdInfo.adSourceName) + "展示");
            }

            @Override
            public void onAdFailed(@Nullable TPAdError tpAdError) {
                Log.i(logTag, "onAdFailed: 加载失败，code :" + (tpAdError == null ? null : tpAdError.getErrorCode()) + ", msg : " + (tpAdError == null ? null : tpAdError.getErrorMsg()));
                // Reports false to a waiting show. When no show is pending, only the log line
                // remains.
                Result result = interstitialResult;
                if (result != null) {
                    result.success(false);
                }
                interstitialResult = null;
            }

            @Override
            public void onAdClosed(@Nullable TPAdInfo tpAdInfo) {
                Log.i(logTag, "onAdClosed: 广告" + (tpAdInfo == null ? null : tpAdInfo.adSourceName) + "被关闭");
                // A closed interstitial counts as a successful show and answers true.
                Result result = interstitialResult;
                if (result != null) {
                    result.success(true);
                }
                interstitialResult = null;
            }

            @Override
            public void onAdVideoError(@Nullable TPAdInfo tpAdInfo, @Nullable TPAdError tpAdError) {
                Log.i(logTag, "onAdVideoError: 广告" + (tpAdInfo == null ? null : tpAdInfo.adSourceName));
                // A playback error ends the show as failed and answers false.
                Result result = interstitialResult;
                if (result != null) {
                    result.success(false);
                }
                interstitialResult = null;
            }
        });
    }

    /**
     * Builds the rewarded ad and its listener on the first call, sets user parameters when a
     * userId is given, then starts a load. It answers no Result; the outcome reaches Flutter only
     * through a later showReward.
     */
    public final void loadReward(@NonNull MethodCall call) {
        Intrinsics.checkNotNullParameter(call, "call");
        String rewardId = call.argument("rewardId");
        String userId = call.argument("userId");

        if (this.reward == null) {
            this.reward = new TPReward(activity, rewardId, false);
            TPReward reward = this.reward;
            if (reward != null) {
                reward.setAdListener(new RewardAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull TPAdInfo tpAdInfo) {
                        Intrinsics.checkNotNullParameter(tpAdInfo, "tpAdInfo");
                        Log.i(logTag, "onAdLoaded: ");
                    }

                    // invoked when the ad fails to load
                    @Override
                    public void onAdFailed(@NonNull TPAdError tpAdError) {
                        Intrinsics.checkNotNullParameter(tpAdError, "tpAdError");
                        Log.i(logTag, "onAdFailed: ");
                        // A load failure answers a pending show with result 0. If no show is
                        // pending, nothing is sent.
                        Result result = rewardResult;
                        if (result != null) {
                            result.success(MapsKt.mapOf(TuplesKt.to("result", 0)));
                        }
                        rewardResult = null;
                    }

                    // invoked when the ad is clicked
                    @Override
                    public void onAdClicked(@NonNull TPAdInfo tpAdInfo) {
                        Intrinsics.checkNotNullParameter(tpAdInfo, "tpAdInfo");
                        Log.i(logTag, "onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
                    }

                    // invoked when the ad is shown
                    @Override
                    public void onAdImpression(@NonNull TPAdInfo tpAdInfo) {
                        Intrinsics.checkNotNullParameter(tpAdInfo, "tpAdInfo");
                        Log.i(logTag, "onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
                    }

                    // invoked when the ad grants its reward
                    @Override
                    public void onAdReward(@Nullable TPAdInfo tpAdInfo) {
                        Log.i(logTag, "onAdReward:");
                        // Answers with result 2 plus the network and request ids. Because this
                        // clears rewardResult, a later onAdClosed finds nothing and does not send
                        // 1. Example: adNetworkId "12" gives networkId 12, and missing ad info
                        // gives networkId 0 and an empty requestId.
                        Result result = rewardResult;
                        if (result != null) {
                            result.success(
                                MapsKt.mapOf(
                                    TuplesKt.to("result", 2),
                                    TuplesKt.to(
                                        "networkId",
                                        tpAdInfo != null && tpAdInfo.adNetworkId != null ? Integer.parseInt(tpAdInfo.adNetworkId) : 0
                                    ),
                                    TuplesKt.to(
                                        "requestId",
                                        tpAdInfo != null && tpAdInfo.requestId != null ? tpAdInfo.requestId : ""
                                    )
                                )
                            );
                        }
                        rewardResult = null;
                    }

                    @Override
                    public void onAdPlayAgainReward(@Nullable TPAdInfo tpAdInfo) {
                    }

                    // invoked when the ad is closed
                    @Override
                    public void onAdClosed(@NonNull TPAdInfo tpAdInfo) {
                        Intrinsics.checkNotNullParameter(tpAdInfo, "tpAdInfo");
                        Log.i(logTag, "onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭");
                        // Sends result 1 only when no reward was reported first, since onAdReward
                        // has already cleared the pending Result in that case.
                        Result result = rewardResult;
                        if (result != null) {
                            result.success(MapsKt.mapOf(TuplesKt.to("result", 1)));
                        }
                        rewardResult = null;
                    }

                    // invoked when the ad video fails
                    @Override
                    public void onAdVideoError(@NonNull TPAdInfo tpAdInfo, @NonNull TPAdError tpAdError) {
                        // A playback error also reports result 0.
                        Result result = rewardResult;
                        if (result != null) {
                            result.success(MapsKt.mapOf(TuplesKt.to("result", 0)));
                        }
                        rewardResult = null;
                    }
                });
            }
        }

        // Parameters are built only for a non-null userId, and they are applied before the load
        // below is started.
        if (userId != null) {
            LinkedHashMap customParams = new LinkedHashMap();
            // Non-daylight short display name of the default time zone, embedded into a JSON string
            // for custom_data.
            String displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
            customParams.put("user_id", userId);
            // custom_data is JSON text with a single key, for example { "zone": "X"}, where X is
            // the display name read above.
            customParams.put("custom_data", "{ \"zone\": \"" + displayName + "\"}");
            TPReward reward = this.reward;
            if (reward != null) {
                reward.setCustomParams(customParams);
            }
        }
        this.reward.loadAd();
    }

    /**
     * Stores the Result first, because the listener callbacks read interstitialResult. When no ad
     * is ready, it answers false at once instead of waiting.
     */
    public final void showInterstitial(@NonNull Result result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.interstitialResult = result;

        if (this.interstitial.isReady()) {
            this.interstitial.showAd(this.activity, null);
        } else {
            Result pendingResult = this.interstitialResult;
            if (pendingResult != null) {
                pendingResult.success(false);
            }
            interstitialResult = null;
        }
    }

    /**
     * Follows the same pattern for the rewarded ad. A missing TPReward, as when loadReward was
     * never called, counts as not ready and answers result 0 immediately. The MethodCall argument
     * is not read.
     */
    public final void showReward(@NonNull MethodCall call, @NonNull Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        this.rewardResult = result;

        TPReward reward = this.reward;
        boolean ready = reward != null && reward.isReady();
        if (ready) {
            if (reward != null) {
                reward.showAd(this.activity, "");
            }
            Log.i(logTag, "showAd: 展示");
        } else {
            Log.i(logTag, "isReady: 无可用广告");
            Result pendingResult = rewardResult;
            if (pendingResult != null) {
                pendingResult.success(MapsKt.mapOf(TuplesKt.to("result", 0)));
            }
            rewardResult = null;
        }
    }
}
