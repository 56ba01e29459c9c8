/*
 * Tells AdManager the detail page banner is hidden each time the ad view reports it is no longer
 * visible.
 */
package com.renmerel.tiktik.page.detail

import com.renmerel.tiktik.ad.AdManager
import com.renmerel.tiktik.ad.AdPosition
import com.renmerel.tiktik.ad.AdView

internal class AdCloseListener : AdView.AdListener {
    override fun close() {

    }

    override fun onAdVisibilityChanged(visible: Boolean) {
        // A change to visible is ignored.
        if (!visible){
            AdManager.onAdHidden(AdPosition.adDetailPageBanner)
        }
    }
}
