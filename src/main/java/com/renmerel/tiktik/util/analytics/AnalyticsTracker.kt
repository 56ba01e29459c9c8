package com.renmerel.tiktik.util.analytics

import android.content.Context
import android.os.Bundle
import com.umeng.analytics.MobclickAgent

/**
 * Reports analytics events and page views through Umeng. Events are dropped until
 * AnalyticsInitializer has given the application context.
 */
object AnalyticsTracker {
    @Volatile
    internal var context: Context? = null

    fun logEvent(name: String, params: Bundle) {
        val context = context ?: return
        val map = HashMap<String, Any>()
        for (key in params.keySet()) {
            @Suppress("DEPRECATION")
            params.get(key)?.let { map[key] = it }
        }
        MobclickAgent.onEventObject(context, name, map)
    }

    fun logPageStart(context: Context, pageName: String, extra: Map<String, Any>?) {
        MobclickAgent.onPageStart(pageName)
        val params = EventParams()
        params.putString("UM_Key_PageName", pageName)
        extra?.forEach { (key, value) -> params.putString(key, value.toString()) }
        logEvent("UM_Event_PageStart", params.build())
    }

    fun logPageLeave(pageName: String, duration: Long) {
        MobclickAgent.onPageEnd(pageName)
        val params = EventParams()
        params.putString("UM_Key_PageName", pageName)
        params.putLong("UM_Key_Duration", duration)
        logEvent("UM_Event_PageLeave", params.build())
    }

    /** Whether the detail's "more" was opened while the title was shown. */
    fun logCheckPlayDetail(clickMore: Boolean) {
        val params = EventParams()
        params.putString("UM_Key_ClickMore", if (clickMore) "是" else "否")
        logEvent("UM_Event_CheckPlayDetail", params.build())
    }

    /** Whether the recommendations were scrolled, and how far (the last row shown). */
    fun logSimilarRecommend(scrolled: Boolean, position: Int) {
        val params = EventParams()
        params.putString("UM_Key_Scroll", if (scrolled) "是" else "否")
        params.putInt("UM_Key_Position", position)
        logEvent("UM_Event_SimilarRecommend", params.build())
    }

    /** A screenshot taken on a play page. */
    fun logUserCrop(
        captionLanguage: String?,
        title: String,
        time: String,
        playState: String,
        contentId: Long?,
        orientation: String
    ) {
        val params = EventParams()
        params.putString("UM_Key_CaptionLanguage", captionLanguage)
        params.putString("UM_Key_Title", title)
        params.putString("UM_Key_Time", time)
        params.putString("UM_Key_PlayState", playState)
        params.putLong("UM_Key_ContentID", contentId)
        params.putString("UM_Key_ScreenOrientation", orientation)
        logEvent("UM_Event_UserCrop", params.build())
    }

    fun logFavorite(
        contentType: String?,
        contentId: String?,
        contentName: String?,
        seriesName: String?,
        genre: String?,
        pageName: String?,
        favor: Boolean
    ) {
        val params = EventParams()
        params.putString("UM_Key_ContentType", contentType)
        params.putString("UM_Key_ContentID", contentId)
        params.putString("UM_Key_ContentName", contentName)
        params.putString("UM_Key_SeriesName", seriesName)
        params.putString("UM_Key_Genre", genre)
        params.putString("UM_Key_SourcePage", pageName)
        params.putString("UM_Key_Favor", if (favor) "收藏" else "取消收藏")
        logEvent("UM_Event_Favorite", params.build())
    }

    /** A failed detail request. */
    fun logMovieDramaError(id: String?, category: String?, origin: String?, message: String?) {
        val params = EventParams()
        params.putString("UM_Key_ContentID", id)
        params.putString("UM_Key_Category", category)
        params.putString("UM_Key_Origin", origin)
        params.putString("UM_Key_Errors", message)
        logEvent("UM_Event_Errors", params.build())
    }
}
