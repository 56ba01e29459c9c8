/*
 * Shows a TradPlus native banner inside a FrameLayout that Flutter embeds as a platform view, and
 * reports the ad's results to Dart over the MethodChannel. The constructor builds the banner and
 * attaches its listener. It then adds the banner to the container, turns off automatic showing and
 * automatic destruction, and starts loading. The listener shows the banner once it has loaded and
 * sends "adDidLoad" with a success flag, or "adDidClose" when the ad closes. With auto-destroy
 * off, dispose is the place where the banner's onDestroy is called.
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
import com.tradplus.ads.base.common.TPImageLoader
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.nativead.TPNativeAdRender
import com.tradplus.ads.open.nativead.TPNativeBanner
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * Flutter platform view that shows a native banner inside a FrameLayout; load, show-failure and
 * close events go back to Dart through the method channel. width and height are not used here, and
 * the renderer is built but never attached to the banner.
 */
class TradPlusBannerView2(context: Context?, adUnitId: String?, width: Double?, height: Double?, methodChannel: MethodChannel) :
    PlatformView {
    // 原生广告 banner
    private val logTag = "TradPlusLog"
    /**
     * This is null when no Context is passed. In that case getView returns null and the banner is
     * never placed in any view.
     */
    private var container: FrameLayout? = null
    private var banner: TPNativeBanner? = null
    /**
     * The renderer gets the same channel as the listener, so its close button reports the same
     * "adDidClose" event that onAdClosed sends.
     */
    private val renderer = BannerAdRenderer(context, methodChannel)
    init {
        banner = TPNativeBanner(context)
        container = if (context != null) FrameLayout(context) else null
        // The listener is assigned before loadAd runs at the end of init, so every load result
        // reaches it.
        banner?.adListener = object : BannerAdListener {
            override fun onAdLoaded(tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdLoaded: " + tpAdInfo?.adSourceName + "加载成功")
                // Because closeAutoShow is called during init, this explicit call is the only
                // point in this class where the banner is shown.
                banner?.showAd()
                // The success payload nests adInfo as a map whose network_id comes from
                // adNetworkId. If tpAdInfo is null, Dart receives a null network_id.
                methodChannel.invokeMethod("adDidLoad", mapOf("success" to true,
                    "adInfo" to mapOf("network_id" to tpAdInfo?.adNetworkId),))
            }

            override fun onAdClicked(tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdClicked: " + tpAdInfo?.adSourceName + "被点击")
            }

            override fun onAdShowFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdShowFailed: " + tpAdInfo?.adSourceName + "展示失败")
                // A show failure reuses the "adDidLoad" method with success false. Dart gets the
                // same payload as for a load failure.
                methodChannel.invokeMethod("adDidLoad", mapOf("success" to false),)
            }

            override fun onAdImpression(tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdImpression: " + tpAdInfo?.adSourceName + "展示")
            }

            override fun onAdLoadFailed(tpAdError: TPAdError?) {
                Log.i(logTag, "onAdLoadFailed: 加载失败 , code : " + tpAdError?.errorCode + ", msg :" + tpAdError?.errorMsg)
                // Only the success flag is sent. The error code and message appear only in the
                // log.
                methodChannel.invokeMethod("adDidLoad", mapOf("success" to false),)
            }

            override fun onAdClosed(tpAdInfo: TPAdInfo?) {
                Log.i(logTag, "onAdClosed: " + tpAdInfo?.adSourceName + "广告关闭")
                // The close event carries no arguments.
                methodChannel.invokeMethod("adDidClose", null)
            }
        }
        // The banner is added to the container before loading, so it is already in the container
        // when showAd runs in onAdLoaded.
        container?.addView(banner)
        // Showing is left to the explicit showAd call in onAdLoaded.
        banner?.closeAutoShow()
        // The banner is then destroyed only through the onDestroy call in dispose.
        banner?.setAutoDestroy(false)
        // Loading starts last, after the listener, the container and the show and destroy settings
        // are in place.
        banner?.loadAd(adUnitId)
    }

    override fun getView(): View? {
        return container
    }

    override fun dispose() {
        // This is the only cleanup. The FrameLayout and the renderer are not touched here.
        banner?.onDestroy()
    }

    class BannerAdRenderer(private val context: Context?, private val methodChannel: MethodChannel) :
        TPNativeAdRender() {
        /**
         * Inflating with a null root returns a detached ViewGroup. Whoever receives it decides
         * where it is attached.
         */
        override fun createAdLayoutView(): ViewGroup {
            return LayoutInflater.from(context).inflate(
                R.layout.tp_native_banner_ad,
                null
            ) as ViewGroup
        }

        /**
         * Each call inflates a fresh layout and fills only the fields the ad provides. Views whose
         * data is null keep their contents from the layout.
         */
        override fun renderAdView(view: TPNativeAdView): ViewGroup {
            val layout = createAdLayoutView()
            val nativeIconView =
                layout.findViewById<View>(R.id.tp_native_icon_image) as ImageView?

            if (nativeIconView != null) {
                // A ready drawable takes precedence. Otherwise the image loader fetches the icon
                // from iconImageUrl, and if both are null the icon is left unchanged.
                if (view.iconImage != null) {
                    nativeIconView.setImageDrawable(view.iconImage)
                } else if (view.iconImageUrl != null) {
                    TPImageLoader.getInstance().loadImage(nativeIconView, view.iconImageUrl)
                }
            }
            val nativeTitleView = layout.findViewById<View>(R.id.tp_native_title) as TextView?
            if (nativeTitleView != null && view.title != null) {
                nativeTitleView.text = view.title
            }

            val nativeTextView = layout.findViewById<View>(R.id.tp_native_text) as TextView?
            if (nativeTextView != null && view.subTitle != null) {
                nativeTextView.text = view.subTitle
            }

            val nativeCtaView = layout.findViewById<View>(R.id.tp_native_cta_btn) as TextView?
            if (nativeCtaView != null && view.callToAction != null) {
                nativeCtaView.text = view.callToAction
            }

            //可选
            val adChoicesContainer = layout.findViewById<FrameLayout>(R.id.tp_ad_choices_container)
            val adChoiceView = layout.findViewById<ImageView>(R.id.tp_native_ad_choice)
            val nativeCloseView = layout.findViewById<ImageView>(R.id.tp_native_ad_close)


            // These calls register the found views with the base renderer. Of these calls, only
            // the ad choices container is passed false.
            setIconView(nativeIconView, true)
            setTitleView(nativeTitleView, true)
            setSubTitleView(nativeTextView, true)
            setCallToActionView(nativeCtaView, true)
            setAdChoicesContainer(adChoicesContainer, false)
            setAdChoiceView(adChoiceView, true)

            // Tapping the close image sends "adDidClose" to Dart from the renderer instead of from
            // the banner listener.
            nativeCloseView!!.setOnClickListener {
               onCloseClicked(methodChannel, it)
            }
            return layout
        }

        /**
         * This sends the same argument-free event as onAdClosed, so Dart cannot tell the two close
         * paths apart.
         */
        private fun onCloseClicked(channel: MethodChannel, view: View){
           channel.invokeMethod("adDidClose", null)
        }
    }
}
