/*
 * Each invoke returns the activity's view-model store, so the view models kept there share the
 * activity's lifetime.
 */
package com.renmerel.tiktik.page.theater

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * viewModel（视图模型Store）
 *  viewModel由该activity统一管理
 */
class ViewModelStoreProvider(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke() = activity.viewModelStore
}
