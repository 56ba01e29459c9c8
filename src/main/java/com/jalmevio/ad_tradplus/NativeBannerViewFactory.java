/*
 * Creates a TradPlusBannerView2 for each Flutter request, in the same way as the banner factory.
 * The unitID, width and height come from the creation-argument map, and the view gets a method
 * channel tied to its id. Without a map, unitId is empty and both sizes are null.
 */
package com.jalmevio.ad_tradplus;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class NativeBannerViewFactory extends PlatformViewFactory {

  private final BinaryMessenger messenger;

  public NativeBannerViewFactory(BinaryMessenger messenger) {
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
      unitId = (String) createArgs.get("unitID");
      width = (Double) createArgs.get("width");
      // The sizes are cast to Double, the type StandardMessageCodec decodes a Dart double into.
      height = (Double) createArgs.get("height");
    }
    MethodChannel methodChannel = new MethodChannel(messenger, "ad_tradplus_channel_" + viewId);
    return new TradPlusBannerView2(context, unitId, width, height, methodChannel);
  }
}
