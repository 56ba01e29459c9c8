package com.renmerel.tiktik.util

import okhttp3.Response

object UrlHostExtractor {

    /** The host the response came from (after redirects). */
    @JvmStatic
    fun extractHost(response: Response): String = response.request.url.host
}
