package com.renmerel.tiktik.util

import com.google.gson.Gson
import java.util.Base64

/**
 * JSON text of values for the log, and the decoding of the `data` field of the API's responses:
 * Base64 of the UTF-8 JSON text.
 */
object DataDecoder {
    private val gson = Gson()

    @JvmStatic
    fun stringify(value: Any?): String = gson.toJson(value)

    /** The JSON text that [data] encodes; no data decodes to JSON null. */
    fun decode(data: String?): String =
        if (data == null) "null" else String(Base64.getDecoder().decode(data), Charsets.UTF_8)
}
