package com.renmerel.tiktik.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit over OkHttp. The API client runs every call through RequestInterceptor; media requests
 * (absolute URLs of play and subtitle files) go through a plain client.
 */
object ApiProvider {
    /**
     * Lazy, so the client is built on the first API call and shared by every service built after
     * it.
     */
    private val apiClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RequestInterceptor)
            .build()
    }

    /**
     * Only the connect timeout is set; reads use OkHttp's default.
     */
    private val mediaClient: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build()
    }

    /**
     * The base URL the cached service was built for, paired with that service.
     */
    private var api: Pair<String, ApiService>? = null

    /** The service for AppConfig's base URL, built again when that setting changed. */
    @Synchronized
    fun api(): ApiService {
        val baseUrl = AppConfig.getBaseUrl() + "/"
        // An unchanged URL reuses the service; a changed one builds a new service that replaces
        // the cached one.
        api?.let { if (it.first == baseUrl) return it.second }
        val service = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(apiClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
        api = baseUrl to service
        return service
    }

    private val videoApi: VideoApi by lazy {
        Retrofit.Builder()
            // Every VideoApi call takes an absolute @Url, so this base is never used.
            .baseUrl("http://localhost/")
            .client(mediaClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VideoApi::class.java)
    }

    fun videoApi(): VideoApi = videoApi
}
