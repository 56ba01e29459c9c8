/*
 * Reports the active connection as WIFI, MOBILE or NONE, using the application context's
 * ConnectivityManager.
 */
package com.renmerel.tiktik.util

import android.content.Context
import android.net.ConnectivityManager
import com.renmerel.tiktik.GrootApplication

object NetworkUtils {
    fun getNetworkType(): NetworkType {
        val connectivityManager =
            GrootApplication.getContext()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        val networkType = activeNetworkInfo?.type
        // Only the mobile and Wi-Fi types are recognised; no active network or any other type is
        // NONE. A null application context makes the !! throw.
        return if (networkType == null || networkType != ConnectivityManager.TYPE_MOBILE) {
            if (networkType == null || networkType != ConnectivityManager.TYPE_WIFI) NetworkType.NONE else NetworkType.WIFI
        } else {
            NetworkType.MOBILE
        }
    }

    enum class NetworkType {
        WIFI, MOBILE, NONE
    }
}
