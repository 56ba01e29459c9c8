/*
 * Runs suspend blocks with a receiver from AppConfig.apiScope(), either launched on a shared
 * MainScope or awaited by the caller, and turns any Exception into silence, null or a callback
 * result.
 */
package com.renmerel.tiktik.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CallServer {
  private var scope: CoroutineScope? = null

  fun <T> callAsync(block: suspend ApiScope.() -> T) {
    getScope()?.launch {
      try {
        with(AppConfig.apiScope()) {
          block()
        }
      } catch (e: Exception) {
        // errors are ignored here
      }
    }
  }

  fun <T> callAsyncWithErrorHandler(
    block: suspend ApiScope.() -> T,
    errorCallback: ((Exception) -> Unit)? = null
  ) {
    getScope()?.launch {
      try {
        with(AppConfig.apiScope()) {
          block()
        }
      } catch (e: Exception) {
        errorCallback?.invoke(e)
      }
    }
  }

  /**
   * Yields null both on an Exception and when the block itself returns null, so a caller cannot
   * tell the two apart.
   */
  suspend fun <T> callSync(block: suspend ApiScope.() -> T): T? {
    try {
      return AppConfig.apiScope().block()
    } catch (e: Exception) {
    }
    return null
  }

  suspend fun <T> callSyncWithErrorHandler(
    block: suspend ApiScope.() -> T,
    errorCallback: ((Exception) -> T)? = null
  ): T? {
    try {
      return AppConfig.apiScope().block()
    } catch (e: Exception) {
      // After an Exception the callback's value is returned, or null without a callback.
      return errorCallback?.invoke(e)
    }
  }

  /**
   * Creates the MainScope on first use and reuses it afterwards, so every async call launches on
   * the main dispatcher in one shared scope.
   */
  fun getScope(): CoroutineScope? {
    if (null == scope) {
      scope = MainScope()
    }
    return scope
  }
}
