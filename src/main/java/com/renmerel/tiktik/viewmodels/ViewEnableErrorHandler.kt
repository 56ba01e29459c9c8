/*
 * Re-enables up to two views, then runs the optional failure callback when handed an exception.
 */
package com.renmerel.tiktik.viewmodels

import android.view.View

internal class ViewEnableErrorHandler(
    private val firstView: View?,
    private val secondView: View?,
    private val onFailure: (() -> Unit)?
) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        firstView?.isEnabled = true
        secondView?.isEnabled = true
        onFailure?.invoke()
    }
}
