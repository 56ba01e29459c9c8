package com.renmerel.tiktik.base

import androidx.lifecycle.ViewModel
import com.renmerel.tiktik.api.ApiScope
import com.renmerel.tiktik.api.CallServer

/**
 * ViewModel that runs server calls through its own CallServer, like the base screens: async calls
 * on the main dispatcher with errors dropped or passed on, sync calls returning their result.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Each ViewModel has its own CallServer.
     */
    private val callServer = CallServer()

    fun <T> callAsync(block: suspend ApiScope.() -> T) {
        // A failure is dropped without notice.
        callServer.callAsync(block)
    }

    fun <T> callAsync(block: suspend ApiScope.() -> T, onError: (e: Exception) -> Unit) {
        // A failure goes to onError instead of being dropped.
        callServer.callAsyncWithErrorHandler(block, onError)
    }

    /** The block's result, or null when it failed. */
    suspend fun <T> callSync(block: suspend ApiScope.() -> T): T? = callServer.callSync(block)

    /** The block's result, or onError's when it failed. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> callSync(block: suspend ApiScope.() -> T, onError: (e: Exception) -> T): T =
        callServer.callSyncWithErrorHandler(block, onError) as T
}
