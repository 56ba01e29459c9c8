package com.renmerel.tiktik.util

import android.util.Log
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * The protocol's string transforms: URL encoding (UTF-8) of values sent as parameters, e.g. the
 * Base64 sign and key of [JsonUtil.sign], and stack traces as text for the logs.
 */
object StringCodec {

    /** URL-encodes the value; null gives "". */
    @JvmStatic
    fun encode(value: String?): String = if (value == null) "" else URLEncoder.encode(value, "UTF-8")

    @JvmStatic
    fun decode(value: String): String = URLDecoder.decode(value, "UTF-8")

    /** The sign as sent: URL-encoded like any other value. */
    @JvmStatic
    fun encodeSign(sign: String?): String = encode(sign)

    @JvmStatic
    fun stackTraceOf(throwable: Throwable): String = Log.getStackTraceString(throwable)
}
