package com.renmerel.tiktik.util.analytics

/** The reported page names for page keys (PageType ordinals as text). */
object PageTypeNames {
    private val names = mapOf(
        PageType.detail to "电影详情页",
        PageType.dramaDetail to "短剧详情页",
        PageType.together to "一起看",
        PageType.downloaded to "下载播放页"
    ).mapKeys { it.key.ordinal.toString() }

    /** The page name, or the key itself when it names no page. */
    @JvmStatic
    fun getPageName(key: String): String = names[key] ?: key
}
