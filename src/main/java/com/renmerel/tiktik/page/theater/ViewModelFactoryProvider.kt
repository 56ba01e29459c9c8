/*
 * Each invoke returns the activity's default view-model factory, so the view models it creates are
 * scoped to that activity.
 */
package com.renmerel.tiktik.page.theater

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * viewModel（默认视图模型Factory）
 *  viewModel由该activity统一管理
 */
class ViewModelFactoryProvider(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
