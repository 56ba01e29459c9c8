/*
 * Forwards an exception's message, which may be null, to an optional error callback.
 */
package com.renmerel.tiktik.viewmodels

internal class ErrorMessageHandler(private val onError: ((String?) -> Unit)?) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        onError?.invoke(exception.message)
    }
}
