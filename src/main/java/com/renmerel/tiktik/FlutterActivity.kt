package com.renmerel.tiktik

import com.idlefish.flutterboost.containers.FlutterBoostActivity

/**
 * The opaque container of Flutter pages, and the launcher: started without a page, it shows the
 * Flutter home page "/".
 */
class FlutterActivity : FlutterBoostActivity() {
    /**
     * A launch intent carries no page URL, so the home page "/" is the fallback.
     */
    override fun getUrl(): String = super.getUrl() ?: "/"
}
