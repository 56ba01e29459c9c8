/*
 * Loads a TradPlus native ad and renders it into a FrameLayout that Flutter embeds as a platform
 * view, reporting the results to Dart over the MethodChannel. The constructor attaches the
 * listener, applies a size when both dimensions are given, sets an empty custom-parameter map and
 * starts loading. When the ad loads, the listener calls showNativeAd, which asks TPNative to draw
 * the ad into the container through NativeListAdRenderer. That renderer inflates a list-item
 * layout and fills its main media, icon, texts and button from the ad. Dart receives "adDidLoad"
 * with a success flag, or "adDidClose", and dispose calls the ad's onDestroy.
 */
package com.jalmevio.ad_tradplus

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.base.common.TPImageLoader
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative
import com.tradplus.ads.open.nativead.TPNativeAdRender
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.util.HashMap

class TradPlusNativeView(context: Context?, adUnitId: String?, width: Double?, height: Double?, methodChannel: MethodChannel) :
    PlatformView {
    // 原生广告 list
    private val logTag = "TradPlusLog"
    /**
     * This stays null when no Context is given. Then getView returns null and showAd is handed a
     * null container.
     */
    private var container:FrameLayout?
    private val nativeAd = TPNative(context, adUnitId)
    init {
        // The container is created here, before loading starts, so it already exists when
        // onAdLoaded calls showNativeAd.
        container = if (context != null) FrameLayout(context) else null
        nativeAd.adListener = object : NativeAdListener {
            override fun onAdLoaded(tpAdInfo: TPAdInfo?, tpBaseAd: TPBaseAd?) {
                Log.i(logTag, "onAdLoaded: " + tpAdInfo?.adSourceName + "加载成功")
                // Rendering is requested into the container first, then Dart is told the load
                // succeeded, with adNetworkId as network_id (null if tpAdInfo is null).
                showNativeAd(context)
                methodChannel.invokeMethod("adDidLoad", mapOf("success" to true,
                    "adInfo" to mapOf("network_id" to tpAdInfo?.adNetworkId),))
            }

            override fun onAdClicked(tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdClicked: " + tpAdInfo?.adSourceName + "被点击")
            }

            override fun onAdShowFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdShowFailed: " + tpAdInfo?.adSourceName + "展示失败")
                // A show failure is reported through "adDidLoad" with success false, the same as a
                // load failure.
                methodChannel.invokeMethod("adDidLoad", mapOf("success" to false),)
            }

            override fun onAdImpression(tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdImpression: " + tpAdInfo?.adSourceName + "展示")
            }

            override fun onAdLoadFailed(tpAdError: TPAdError?) {
                Log.i(logTag, "onAdLoadFailed: 加载失败 , code : " + tpAdError?.errorCode + ", msg :" + tpAdError?.errorMsg)
                // Only the success flag reaches Dart. The error code and message are only logged.
                methodChannel.invokeMethod("adDidLoad", mapOf("success" to false),)
            }

            override fun onAdClosed(tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdClosed: " + tpAdInfo?.adSourceName + "广告关闭")
                // The close event is sent with null arguments.
                methodChannel.invokeMethod("adDidClose", null)
            }
        }

        // The size is set only when both width and height are present. The values are truncated by
        // toInt, so 320.7 by 250.9 becomes 320 by 250.
        if (width != null && height != null) {
            nativeAd.setAdSize(width.toInt(), height.toInt())
        }

        // A new, empty map is assigned on each construction, so no custom parameters are sent with
        // the request.
        val customParams: MutableMap<String, Any> = HashMap()
        nativeAd.customParams = customParams
        // Loading starts only after the listener, size and parameters are set, so the callbacks
        // above receive its result.
        nativeAd.loadAd()
    }

     /**
      * This is called from onAdLoaded. Each call builds a new renderer bound to the given context,
      * and TPNative places the rendered ad in the container.
      */
     fun showNativeAd(context: Context?) {
        val renderer = NativeListAdRenderer(context)
        nativeAd.showAd(container, renderer, "")
    }

    class NativeListAdRenderer(private val context: Context?) : TPNativeAdRender() {
        override fun createAdLayoutView(): ViewGroup {
            return LayoutInflater.from(context).inflate(
                R.layout.tp_native_list_item_ad,
                null
            ) as ViewGroup
        }

        /**
         * Here view is nullable, and every access uses a safe call. A null view therefore returns
         * the inflated layout without any ad data filled in.
         */
        override fun renderAdView(view: TPNativeAdView?): ViewGroup {
            val layout = createAdLayoutView()
            val nativeMainImageView =
                layout.findViewById<View>(R.id.tp_mopub_native_main_image) as ImageView?
            if (nativeMainImageView != null) {
                // A media view, when present, takes the place of the placeholder ImageView in its
                // parent and reuses the placeholder's layout params, so it fills the same slot. If
                // the placeholder has no parent, nothing is swapped.
                if (view?.mediaView != null) {
                    val nativeMainImageLayoutParams = nativeMainImageView.layoutParams
                    val parent = nativeMainImageView.parent
                    if (parent != null) {
                        val nativeMainImageParent = parent as ViewGroup
                        nativeMainImageParent.removeView(nativeMainImageView)
                        nativeMainImageParent.addView(view.mediaView, nativeMainImageLayoutParams)
                    }
                } else if (view?.mainImage != null) {
                    nativeMainImageView.setImageDrawable(view.mainImage)
                } else if (view?.mainImageUrl != null) {
                    TPImageLoader.getInstance().loadImage(nativeMainImageView, view.mainImageUrl)
                }
            }
            val nativeIconView =
                layout.findViewById<View>(R.id.tp_native_icon_image) as ImageView?
            if (nativeIconView != null) {
                // The icon uses the same order as the main image: the drawable first, then the
                // URL, and nothing if both are null.
                if (view?.iconImage != null) {
                    nativeIconView.setImageDrawable(view.iconImage)
                } else if (view?.iconImageUrl != null) {
                    TPImageLoader.getInstance().loadImage(nativeIconView, view.iconImageUrl)
                }
            }
            val nativeTitleView = layout.findViewById<View>(R.id.tp_native_title) as TextView?
            if (nativeTitleView != null && view?.title != null) {
                nativeTitleView.text = view.title
            }

            val nativeTextView = layout.findViewById<View>(R.id.tp_native_text) as TextView?
            if (nativeTextView != null && view?.subTitle != null) {
                nativeTextView.text = view.subTitle
            }

            val nativeCtaView = layout.findViewById<View>(R.id.tp_native_cta_btn) as TextView?
            if (nativeCtaView != null && view?.callToAction != null) {
                nativeCtaView.text = view.callToAction
            }
            //可选
            val adChoicesContainer = layout.findViewById<FrameLayout>(R.id.tp_ad_choices_container)
            val adChoiceView = layout.findViewById<ImageView>(R.id.tp_native_ad_choice)
            // These calls register the views with the base renderer. Of these calls, only the ad
            // choices container is passed false.
            setImageView(nativeMainImageView, true)
            setIconView(nativeIconView, true)
            setTitleView(nativeTitleView, true)
            setSubTitleView(nativeTextView, true)
            setCallToActionView(nativeCtaView, true)
            setAdChoicesContainer(adChoicesContainer, false)
            setAdChoiceView(adChoiceView, true)
            return layout
        }
    }

    override fun dispose() {
        // The native ad is released when Flutter disposes the platform view. The container is left
        // as it is.
        nativeAd.onDestroy()
    }

    override fun getView(): View? {
        // The view returned here is the container that showAd renders into, or null if no Context
        // was passed.
        return container
    }
}
