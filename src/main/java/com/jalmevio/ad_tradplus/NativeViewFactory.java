/*
 * Creates a TradPlusNativeView for each Flutter request, reading unitID, width and height from the
 * creation-argument map and giving the view a method channel tied to its id. Without a map, unitId
 * is empty and both sizes are null.
 */
package com.jalmevio.ad_tradplus;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class NativeViewFactory extends PlatformViewFactory {

  private final BinaryMessenger messenger;

  public NativeViewFactory(BinaryMessenger messenger) {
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
      height = (Double) createArgs.get("height");
    }
    // Uses the same channel prefix as the banner factories, so channel names differ only by view
    // id; for example, id 2 gives "ad_tradplus_channel_2".
    MethodChannel methodChannel = new MethodChannel(messenger, "ad_tradplus_channel_" + viewId);
    return new TradPlusNativeView(context, unitId, width, height, methodChannel);
  }
}
