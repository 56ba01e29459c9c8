/*
 * Device and app helpers: free external storage, Android ID, advertising ID, proxy setting,
 * version name, a byte-size formatter, the clock as hours and minutes, and running work on the
 * main thread. The only state they keep is the units list. Members rely on GrootApplication's
 * context and handler, so they can be called independently in any order.
 */
package com.renmerel.tiktik.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.renmerel.tiktik.GrootApplication
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TimeUtils {
    private val units = listOf("GB", "MB", "KB", "B")

    @JvmStatic
    val availableStorageBytes: Double
        get() {
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            // blockSize is widened to Long before the multiply, so large volumes don't overflow
            // Int.
            return (stat.blockSize.toLong() * stat.availableBlocks).toDouble()
        }

    @JvmStatic
    val androidId: String?
        @SuppressLint("MissingPermission", "HardwareIds")
        get() = if (isEnabled()) {
            val context: Context? = GrootApplication.getContext()
            Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        } else {
            ""
        }

    private fun isOnMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    private fun postToMainThread(runnable: Runnable): Boolean? {
        return GrootApplication.getHandler()?.post(runnable)
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (isOnMainThread()) {
            runnable.run()
        } else {
            postToMainThread(runnable)
        }
    }

    suspend fun getAdId(): String? {
        // Null when Play services aren't available or the lookup throws. The blocking lookup runs
        // on the IO dispatcher.
        return if (GoogleApiAvailabilityLight.getInstance()
                .isGooglePlayServicesAvailable(GrootApplication.getContext()) == ConnectionResult.SUCCESS
        ) {
            withContext(Dispatchers.IO) {
                try {
                    AdvertisingIdClient.getAdvertisingIdInfo(GrootApplication.getContext()).id
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }
            }
        } else {
            null
        }
    }

    val currentTime: String
        get() = SimpleDateFormat("HH:mm").format(Date(System.currentTimeMillis()))

    @JvmStatic
    fun isEnabled(): Boolean {
        return true
    }

    val proxyAddress: String?
        get() {
            val host = System.getProperty("http.proxyHost")
            val port = System.getProperty("http.proxyPort")
            // Only the host is checked, so a host with no port gives host:null.
            return if (host != null && host.isNotEmpty()) "$host:$port" else null
        }

    // Formats a byte count with up to two decimals of the next lower unit.
    fun formatSize(size: Long): String {
        // Peels off 10 bits per step and keeps the previous remainder as the fraction. For 1536:
        // 512 then 1 with nothing left, 512×100/1024 = 50, so 1.50KB. 1100 gives 1.07KB, 500 gives
        // 500B, and negatives count as 0.
        var curSize = size
        if (curSize == 0L) return "0B"
        if (curSize < 0) curSize = 0L
        var index = 3
        var temp: Long = 0
        while (index >= 0) {
            val bt = curSize and 1023L
            curSize = curSize ushr 10
            if (curSize == 0L || index == 0) {
                // The fraction is in truncated hundredths; values below 10 get a leading zero.
                val current = temp * 100 / 1024
                return if (current > 0) {
                    if (current >= 10) "$bt.$current" + units[index] else "$bt.0$current" + units[index]
                } else {
                    "$bt" + units[index]
                }
            }
            temp = bt
            index--
        }
        return ""
    }

    val appVersionName: String
        get() {
            var number: String
            try {
                val manager = GrootApplication.getContext()?.packageManager
                var info: PackageInfo? = null
                val context: Context? = GrootApplication.getContext()
                val packageName = context?.packageName
                if (context != null && packageName != null && manager != null) {
                    info = manager.getPackageInfo(packageName, 0)
                }
                // A missing package info or version name becomes the text null, and any exception
                // gives an empty string.
                number = info?.versionName.toString()
            } catch (ignored: Exception) {
                number = ""
            }
            return number
        }
}
