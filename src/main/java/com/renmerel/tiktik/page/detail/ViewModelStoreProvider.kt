/*
 * Passes the activity's ViewModelStore as a function, which reads it again on each call.
 */
package com.renmerel.tiktik.page.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
