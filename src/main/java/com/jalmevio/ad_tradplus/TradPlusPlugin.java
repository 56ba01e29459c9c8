/*
 * Connects the Dart side to TradPlus. On engine attach it opens the "ad_tradplus" method channel
 * and registers three platform view factories, and on activity attach it keeps the current
 * Activity. onMethodCall routes loadReward, showInterstitial and showReward to the shared
 * AdManager, which needs an Activity, while initSdk starts the SDK with the application context.
 * initSdk should run first, since it stores the interstitial id that AdManager reads once, when it
 * is first created.
 */
package com.jalmevio.ad_tradplus;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.tradplus.ads.open.TradPlusSdk;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.lang.ref.WeakReference;

public final class TradPlusPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware  {

  /**
   * Weak reference, so the plugin does not keep a destroyed Activity alive; calls that need an
   * Activity are answered with an error once it is gone.
   */
  private WeakReference<Activity> activityRef;
  /**
   * Application context from the engine binding. initSdk needs it and throws while it is unset.
   */
  private Context context;

  private MethodChannel channel;

  /**
   * The three type strings are the names a Dart platform view uses to pick a factory. All three
   * factories share the same messenger.
   */
  private void registerFactories(BinaryMessenger messenger, PlatformViewRegistry registry, Context context) {
    this.context = context;
    registry.registerViewFactory("ad_tradplus_banner", new BannerViewFactory(messenger));
    registry.registerViewFactory("ad_tradplus_native", new NativeViewFactory(messenger));
    registry.registerViewFactory("ad_tradplus_native_banner", new NativeBannerViewFactory(messenger));
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // Captured here and again on reattach after a configuration change; detach leaves it unchanged.
    this.activityRef = new WeakReference<Activity>(binding.getActivity());
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
    // This channel name must match the one the Dart side uses.
    MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ad_tradplus");
    this.channel = channel;
    channel.setMethodCallHandler(this);

    this.registerFactories(
        flutterPluginBinding.getBinaryMessenger(),
        flutterPluginBinding.getPlatformViewRegistry(),
        flutterPluginBinding.getApplicationContext()
    );
  }

  @Override
  public void onDetachedFromActivity() {
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // Clearing the handler stops calls from reaching this plugin after detach. A channel that was
    // never set raises an uninitialized-property error.
    MethodChannel channel = this.channel;
    if (channel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
      channel = null;
    }
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");

    // A null method name or an unknown one falls through to notImplemented.
    final String method = call.method;
    if (method != null) {
      switch (method) {
          case "loadReward": {
                  // With no Activity, the call is answered with an error.
                  WeakReference<Activity> weakReference = this.activityRef;
                  if (weakReference == null) {
                      noActivity(result);
                      return;
                  }
                  Activity activity = weakReference.get();
                  if (activity == null) {
                      noActivity(result);
                      return;
                  }
                  // Answers null as soon as the load has been started; the outcome of the load is
                  // not reported through this Result.
                  AdManager.Companion.getInstance(activity).loadReward(call);
                  result.success(null);
                  return;
              }
          case "showInterstitial": {
                  WeakReference<Activity> weakReference = this.activityRef;
                  if (weakReference == null) {
                      noActivity(result);
                      return;
                  }
                  Activity activity = weakReference.get();
                  if (activity == null) {
                      noActivity(result);
                      return;
                  }
                  // The Result is handed on, and AdManager answers it later: true after the ad
                  // closes, false on a failure or when nothing is ready.
                  AdManager.Companion.getInstance(activity).showInterstitial(result);
                  return;
              }
          case "initSdk": {
                  Context context = this.context;
                  if (context != null) {
                    // appId is null when the argument is missing, and it is passed on unchanged.
                    TradPlusSdk.initSdk(context, call.argument("appId"));
                    String interstitialId = call.argument("interstitialId");
                    // The id is stored before AdManager may be created below, so its interstitial
                    // gets this id. A missing argument stores an empty string.
                    AdConfig.instance.setInterstitialId(interstitialId == null ? "" : interstitialId);
                      WeakReference<Activity> weakReference = this.activityRef;
                      if (weakReference != null) {
                          Activity activity = weakReference.get();
                          if (activity != null) {
                              // Creates the manager early when an Activity is at hand, which
                              // builds the interstitial. The returned object is not needed here.
                              AdManager.Companion.getInstance(activity);
                          }
                      }
                      TradPlusSdk.setIsCNLanguageLog(true);
                      result.success(null);
                      return;
                  } else {
                      Intrinsics.throwUninitializedPropertyAccessException("context");
                      throw null;
                  }
              }
          case "showReward": {
                  WeakReference<Activity> weakReference = this.activityRef;
                  if (weakReference == null) {
                      noActivity(result);
                      return;
                  }
                  Activity activity = weakReference.get();
                  if (activity == null) {
                      noActivity(result);
                      return;
                  }
                  // AdManager answers later with a map whose result is 0, 1 or 2.
                  AdManager.Companion.getInstance(activity).showReward(call, result);
                  return;
              }
          default:
              break;
      }
    }
    result.notImplemented();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // Takes the Activity recreated after a configuration change for the null checks of later
    // calls. An AdManager that already exists keeps the Activity it was created with.
    this.activityRef = new WeakReference<Activity>(binding.getActivity());
  }

  /**
   * Sends the error code NO_ACTIVITY for calls that need an Activity when none is attached or the
   * held one has been collected.
   */
  private static void noActivity(MethodChannel.Result result) {
    result.error("NO_ACTIVITY", "No Activity is attached", null);
  }
}
