/*
 * Passes the activity's default ViewModel factory as a function, which reads it again on each
 * call.
 */
package com.renmerel.tiktik.page.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
