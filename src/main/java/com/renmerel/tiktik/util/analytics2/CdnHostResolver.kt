package com.renmerel.tiktik.util.analytics2

import com.renmerel.tiktik.util.UrlHostExtractor
import retrofit2.Response
import java.net.InetAddress

// Resolves the host of the response URL to an IP address and stores it on the play context.
class CdnHostResolver(
    private val state: GrootLogVideoPlayContext,
    private val response: Response<Void>,
) {

    /**
     * Returns null without a lookup when there is no play URL, and Unit otherwise, even if
     * resolution failed.
     */
    fun resolve(): Unit? {
        if (state.playUrl == null) return null
        try {
            state.remoteIp = InetAddress.getByName(UrlHostExtractor.extractHost(response.raw())).hostAddress
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Unit
    }
}
