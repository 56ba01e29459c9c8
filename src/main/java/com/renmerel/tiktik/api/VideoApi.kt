package com.renmerel.tiktik.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Requests to media hosts (absolute URLs): play URLs and subtitle files. */
interface VideoApi {

    /** Only the headers of the play URL's response, e.g. the CDN's "via" and "eagleid". */
    @HEAD
    suspend fun getCdnInfo(@Url url: String?): Response<Void>

    @Streaming
    @GET
    suspend fun download(@Url url: String?): ResponseBody
}
