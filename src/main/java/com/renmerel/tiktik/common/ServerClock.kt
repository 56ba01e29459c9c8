package com.renmerel.tiktik.common

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.util.TimeUtils
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The server's clock and the client state sent with every request: the offset between server and
 * device time, the unread counts from the response headers, and the settings the Flutter side
 * keeps in its preferences (language, device id, area code, feature switches).
 */
object ServerClock {
    private const val KEY_LANGUAGE = "flutter.language"
    private const val KEY_SUBTITLE_LANGUAGE = "flutter.subtitleLanguage"
    private const val KEY_DEVICE_ID = "flutter.deviceId"
    private const val KEY_AREA_CODE = "flutter.areaCode"
    private const val KEY_KEKE = "flutter.keke"
    private const val KEY_TOGETHER_HIDDEN = "flutter.togetherHidden"

    /**
     * Volatile, so a value set on one thread is seen by the others.
     */
    @Volatile
    private var timeOffset = 0L
    @Volatile
    private var unreadCount = 0
    @Volatile
    private var filmUnlockUnreadCount = 0

    /** Server time in milliseconds: device time plus the last offset the server reported. */
    @JvmStatic
    fun now(): Long = System.currentTimeMillis() + timeOffset

    @JvmStatic
    fun currentTime(): Long = now()

    /**
     * The offset is server time minus device time. With a server 2000 ms ahead, the offset is 2000
     * and now() adds it to device time.
     */
    @JvmStatic
    fun setTimeOffset(offset: Long) {
        timeOffset = offset
    }

    @JvmStatic
    fun unreadCount(): Int = unreadCount

    @JvmStatic
    fun setUnreadCount(count: Int) {
        unreadCount = count
    }

    @JvmStatic
    fun setFilmUnlockUnreadCount(count: Int) {
        filmUnlockUnreadCount = count
    }

    /** The app language chosen on the Flutter side, else the device language. */
    @JvmStatic
    fun language(): String =
        GrootApplication.prefs.getStringWithDefault(KEY_LANGUAGE, null) ?: Locale.getDefault().language

    @JvmStatic
    fun savedSubtitleLanguage(): String? = GrootApplication.prefs.getStringWithDefault(KEY_SUBTITLE_LANGUAGE, null)

    @JvmStatic
    fun saveSubtitleLanguage(languageAbbr: String?) {
        // A null leaves the saved language unchanged.
        if (languageAbbr != null) GrootApplication.prefs.putString(KEY_SUBTITLE_LANGUAGE, languageAbbr)
    }

    /** The id the Flutter side registered, else ANDROID_ID, else a random id kept from then on. */
    @JvmStatic
    fun deviceId(): String {
        val prefs = GrootApplication.prefs
        // An id saved earlier wins, so the random fallback stays the same across runs.
        prefs.getStringWithDefault(KEY_DEVICE_ID, null)?.let { return it }
        // ANDROID_ID is read fresh each time and never stored. Only a random UUID is saved,
        // because it could not be produced again.
        return TimeUtils.androidId ?: UUID.randomUUID().toString().also { prefs.putString(KEY_DEVICE_ID, it) }
    }

    /** The phone area code of the signed-in number, e.g. "1" or "86". */
    @JvmStatic
    fun areaCode(): String? = GrootApplication.prefs.getStringWithDefault(KEY_AREA_CODE, null)

    /** Mobile country code of the network, or null without one. */
    @JvmStatic
    fun mcc(): String? {
        val telephony = GrootApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operator = telephony?.networkOperator
        // networkOperator is MCC followed by MNC, so "310260" gives "310". An empty or shorter
        // value, as without a network, gives null.
        return if (operator != null && operator.length >= 3) operator.substring(0, 3) else null
    }

    /**
     * A zone id such as "Europe/Berlin", not an offset.
     */
    @JvmStatic
    fun timezone(): String = TimeZone.getDefault().id

    @JvmStatic
    fun versionCode(): Long {
        val context = GrootApplication.appContext
        // longVersionCode needs API 28 or later.
        return context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
    }

    /** The server-side "keke" feature switch, null until the Flutter side set it. */
    @JvmStatic
    fun isKekeEnabled(): Boolean? =
        if (GrootApplication.prefs.contains(KEY_KEKE)) GrootApplication.prefs.getBoolean(KEY_KEKE, false) else null

    /** Whether watch-together entries are hidden. */
    @JvmStatic
    fun isTogetherHidden(): Boolean = GrootApplication.prefs.getBoolean(KEY_TOGETHER_HIDDEN, false)

    @JvmStatic
    fun getDeviceInfo(): String? = "${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE}"

    /**
     * Client type, version name and version code, e.g. "android 1.2.3 (45)".
     */
    @JvmStatic
    fun getClientInfo(): String? = "${GrootApplication.clientType()} ${TimeUtils.appVersionName} (${versionCode()})"
}
