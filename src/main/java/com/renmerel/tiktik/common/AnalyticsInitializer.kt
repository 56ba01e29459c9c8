package com.renmerel.tiktik.common

import android.content.Context
import com.renmerel.tiktik.util.analytics.AnalyticsTracker

/** Gives analytics the application context; called by the application and every activity. */
object AnalyticsInitializer {

    @JvmStatic
    fun init(context: Context) {
        // The first call wins, and the application context is kept in place of the activity.
        if (AnalyticsTracker.context == null) {
            AnalyticsTracker.context = context.applicationContext ?: context
        }
    }
}
