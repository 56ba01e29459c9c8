package com.renmerel.tiktik.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.renmerel.tiktik.util.Logger
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner

/**
 * A native banner slot over a TradPlus banner. While the ad loads the place holder fills the slot;
 * a loaded ad replaces it, and a failed or closed ad hides the whole view. The listener hears when
 * the view shows or hides and when the ad is closed.
 */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    interface AdListener {
        /** The ad was closed. */
        fun close()

        fun onAdVisibilityChanged(visible: Boolean)
    }

    private var adListener: AdListener? = null
    private var placeHolder: View? = null
    private var banner: TPBanner? = null

    fun setAdListener(listener: AdListener?) {
        adListener = listener
    }

    /** Replaces the view shown while the ad loads. */
    fun setPlaceHolder(view: View?) {
        placeHolder?.let { removeView(it) }
        placeHolder = view
        view?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    }

    /** Shows the slot with its place holder and loads an ad of the unit into a new banner. */
    fun loadAd(adUnitId: String) {
        // The previous banner is destroyed and removed first, so the view holds at most one
        // banner.
        releaseBanner()
        val tpBanner = TPBanner(context)
        banner = tpBanner
        // Index 0 puts the banner under the place holder, which covers it until an ad loads.
        addView(tpBanner, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tpBanner.setAdListener(object : BannerAdListener {
            override fun onAdLoaded(tpAdInfo: TPAdInfo?) {
                // Uncovers the banner that sits underneath.
                placeHolder?.visibility = View.GONE
            }

            override fun onAdLoadFailed(tpAdError: TPAdError?) {
                Logger.log("AdView load failed: ${tpAdError?.errorCode} ${tpAdError?.errorMsg}")
                setShown(false)
            }

            override fun onAdShowFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                setShown(false)
            }

            override fun onAdImpression(tpAdInfo: TPAdInfo?) {
            }

            override fun onAdClicked(tpAdInfo: TPAdInfo?) {
            }

            // The slot is hidden before the listener hears of the close, so it sees the visibility
            // change first.
            override fun onAdClosed(tpAdInfo: TPAdInfo?) {
                setShown(false)
                adListener?.close()
            }
        })
        // A previous load may have hidden the slot, so the place holder and the slot are shown
        // again for this load.
        placeHolder?.visibility = View.VISIBLE
        setShown(true)
        tpBanner.loadAd(adUnitId)
    }

    private fun setShown(shown: Boolean) {
        val visibility = if (shown) View.VISIBLE else View.GONE
        // The listener hears only real changes; a second failure while the slot is already hidden
        // stays silent.
        if (this.visibility == visibility) return
        this.visibility = visibility
        adListener?.onAdVisibilityChanged(shown)
    }

    private fun releaseBanner() {
        banner?.let {
            it.onDestroy()
            removeView(it)
        }
        banner = null
    }

    /**
     * The banner is destroyed when the view leaves the window; a later loadAd creates a new one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseBanner()
    }
}
