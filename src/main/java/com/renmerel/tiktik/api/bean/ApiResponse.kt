package com.renmerel.tiktik.api.bean

/** The envelope of every API response; data is the encoded payload (see DataDecoder). */
data class ApiResponse(val code: String?, val message: String?, val data: String?)
