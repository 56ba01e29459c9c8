package com.renmerel.tiktik.db

import com.google.gson.Gson
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.models.LoginInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.plugin.MethodChannelPlugin
import com.renmerel.tiktik.util.TimeUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The session and client facts shared with the Flutter side: after its login page signs in it
 * hands over the login and user info ("setLoginInfo", "setUserInfo", as JSON text or a map),
 * "logout" clears the session, and "getClientInfo" answers with the device and app facts.
 */
class MiscPlugin : MethodChannelPlugin(CHANNEL) {
    private val gson = Gson()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setLoginInfo" -> UserSession.INSTANCE.setLoginInfo(parse(call.arguments, LoginInfo::class.java))
            "setUserInfo" -> UserSession.INSTANCE.setUserInfo(parse(call.arguments, UserInfo::class.java))
            "logout" -> UserSession.INSTANCE.clear()
            "getClientInfo" -> return result.success(
                mapOf(
                    "clientType" to GrootApplication.clientType(),
                    "versionName" to TimeUtils.appVersionName,
                    "versionCode" to ServerClock.versionCode(),
                    "deviceId" to ServerClock.deviceId(),
                    "language" to ServerClock.language(),
                    "timezone" to ServerClock.timezone()
                )
            )
            else -> return result.notImplemented()
        }
        result.success(null)
    }

    private fun <T> parse(arguments: Any?, type: Class<T>): T? =
        if (arguments == null) null else gson.fromJson(arguments as? String ?: gson.toJson(arguments), type)

    companion object {
        const val CHANNEL = "misc_channel"
    }
}
