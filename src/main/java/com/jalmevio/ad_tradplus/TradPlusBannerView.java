/*
 * Wraps a TradPlus banner as a Flutter platform view and reports its events to Dart over the
 * per-view method channel. The constructor sets an optional size, installs the listener and starts
 * the load, so the banner is already loading when the factory returns the view. dispose destroys
 * the banner.
 */
package com.jalmevio.ad_tradplus;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public final class TradPlusBannerView implements PlatformView {
  private final TPBanner banner;
  private final String logTag;

  public TradPlusBannerView(Context context, String unitId, Double width, Double height, final MethodChannel methodChannel) {
    banner = new TPBanner(context);
    logTag = "TradPlusLog";

    // The size is sent only when both width and height are given, and each is truncated to an int;
    // for example, 320.9 by 50.0 becomes 320 by 50.
    if (width != null && height != null) {
      banner.setCustomParams(MapsKt.mapOf(
          TuplesKt.to("width", (int) width.doubleValue()),
          TuplesKt.to("height", (int) height.doubleValue())
      ));
    }
    // Dart receives three events: adDidLoad with success true and adInfo.network_id, adDidLoad
    // with success false after either a load or a show failure, and adDidClose.
    banner.setAdListener(new BannerAdListener() {
      @Override
      public void onAdClicked(TPAdInfo tpAdInfo) {
        Log.i(logTag, "onAdClicked: " + (tpAdInfo == null ? null : tpAdInfo.adSourceName) + "被点击了");
      }

      @Override
      public void onAdClosed(TPAdInfo tpAdInfo) {
        Log.i(logTag, "onAdClosed: " + (tpAdInfo == null ? null : tpAdInfo.adSourceName) + "广告关闭");
        methodChannel.invokeMethod("adDidClose", null);
      }

      @Override
      public void onAdImpression(TPAdInfo tpAdInfo) {
        Log.i(logTag, "onAdImpression: " + (tpAdInfo == null ? null : tpAdInfo.adSourceName) + "展示了");
      }

      @Override
      public void onAdLoadFailed(TPAdError tpAdError) {
        Log.i(logTag, "onAdLoadFailed: 加载失败，code :" + (tpAdError == null ? null : tpAdError.getErrorCode()) + ", msg : " + (tpAdError == null ? null : tpAdError.getErrorMsg()));
        methodChannel.invokeMethod("adDidLoad", MapsKt.mapOf(TuplesKt.to("success", false)));
      }

      @Override
      public void onAdLoaded(TPAdInfo tpAdInfo) {
        Log.i(logTag, "onAdLoaded: " + (tpAdInfo == null ? null : tpAdInfo.adSourceName) + "加载成功");
        // network_id is null when the callback brings no ad info.
        methodChannel.invokeMethod("adDidLoad", MapsKt.mapOf(
            TuplesKt.to("success", true),
            TuplesKt.to("adInfo", MapsKt.mapOf(TuplesKt.to("network_id", tpAdInfo != null ? tpAdInfo.adNetworkId: null)))
        ));
      }

      @Override
      public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
        Log.i(logTag, "onAdShowFailed: 显示失败，code :" + (tpAdError == null ? null : tpAdError.getErrorCode()) + ", msg : " + (tpAdError == null ? null : tpAdError.getErrorMsg()));
        // A show failure reuses adDidLoad with success false, so Dart cannot tell it apart from a
        // load failure by the message alone.
        methodChannel.invokeMethod("adDidLoad", MapsKt.mapOf(TuplesKt.to("success", false)));
      }

      @Override
      public void onBannerRefreshed() {
        Log.i(logTag, "onBannerRefreshed ");
      }
    });
    banner.loadAd(unitId);
  }

  @Override
  public void dispose() {
    // Releases the banner when Flutter disposes the view. The method channel is left as it is.
    banner.onDestroy();
  }

  @Override
  public View getView() {
    return banner;
  }
}
