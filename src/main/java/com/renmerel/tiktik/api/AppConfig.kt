package com.renmerel.tiktik.api

/**
 * Where the API is. The base URL is the system property "tiktik.baseUrl" (read on every use, so a
 * test or the start command can point it at a local server), by default this machine's loopback.
 */
object AppConfig {
    const val BASE_URL_PROPERTY = "tiktik.baseUrl"
    /**
     * Used when the property is unset.
     */
    const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"

    /** The base URL without a trailing slash, e.g. "http://127.0.0.1:8080". */
    @JvmStatic
    fun getBaseUrl(): String = (System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL).trimEnd('/')

    @JvmStatic
    fun baseUrl(): String = getBaseUrl()

    /** The API service for the current base URL. */
    val api: ApiService
        get() = ApiProvider.api()

    /**
     * Each call gives a new ApiScope, bound to the service for the base URL at that moment. A
     * later change of the URL does not reach it.
     */
    fun apiScope(): ApiScope = ApiScope(api)
}
