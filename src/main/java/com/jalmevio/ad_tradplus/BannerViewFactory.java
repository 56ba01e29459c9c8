/*
 * Creates a TradPlusBannerView for each Flutter request. It passes the unitID, width and height
 * from the creation-argument map, plus a method channel tied to the view id. Without a map, unitId
 * stays empty and both sizes stay null.
 */
package com.jalmevio.ad_tradplus;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class BannerViewFactory extends PlatformViewFactory {

  private final BinaryMessenger messenger;

  public BannerViewFactory(BinaryMessenger messenger) {
    super(StandardMessageCodec.INSTANCE);
    this.messenger = messenger;
  }

  @Override
  public PlatformView create(Context context, int viewId, Object args) {
    String unitId = "";
    Double width = null;
    Double height = null;
    if (args instanceof Map) {
      final Map createArgs = (Map) args;
      // A map that lacks unitID yields null here rather than an empty string.
      unitId = (String) createArgs.get("unitID");
      width = (Double) createArgs.get("width");
      height = (Double) createArgs.get("height");
    }
    // Per-view channel name: for example, view id 7 gives "ad_tradplus_channel_7".
    MethodChannel methodChannel = new MethodChannel(messenger, "ad_tradplus_channel_" + viewId);
    return new TradPlusBannerView(context, unitId, width, height, methodChannel);
  }
}
