/*
 * Provides the base for activities that inflate their ViewBinding by reflection and serve as a
 * CoroutineScope backed by a MainScope. Network work is forwarded to a per-instance CallServer,
 * whose own scope is exposed separately from the main scope. attachBaseContext sets up analytics
 * before the context is attached, and onDestroy unregisters from EventBus if needed and cancels
 * the main scope.
 */
package com.renmerel.tiktik.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.api.ApiScope
import com.renmerel.tiktik.api.CallServer
import com.renmerel.tiktik.common.AnalyticsInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.CoroutineContext

abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity(), CoroutineScope {

    private val mainScope = MainScope()

    private val callServer = CallServer()

    val activity by lazy { this }

    // Inflates the binding class given as the first type argument of the subclass's superclass
    val binding by lazy {
        // The direct subclass must name a concrete binding type: for class MainActivity :
        // BaseActivity<ActivityMainBinding>(), argument 0 is ActivityMainBinding, and a
        // non-parameterized superclass fails the cast.
        val type = this.javaClass.genericSuperclass
        val bindingClass = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
        val clazz = Class.forName(bindingClass.name)
        val method =
            clazz.getMethod("inflate", LayoutInflater::class.java)
        (method.invoke(null, layoutInflater) as VB).also {
            setContentView(it.root)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        newBase?.run {
            AnalyticsInitializer.init(newBase)
        }
        super.attachBaseContext(newBase)
    }

    protected abstract suspend fun initView(savedInstanceState: Bundle?)

    open fun <T> callAsync(block: suspend ApiScope.() -> T) {
        callServer.callAsync(block)
    }

    open fun <T> callAsync(block: suspend ApiScope.() -> T, onError: (e: Exception) -> Unit) {
        callServer.callAsyncWithErrorHandler(block, onError)
    }

    open suspend fun <T> callSync(block: suspend ApiScope.() -> T) =
        callServer.callSync(block)

    open suspend fun <T> callSync(
        block: suspend ApiScope.() -> T,
        onError: (e: Exception) -> T,
    ): T = callServer.callSyncWithErrorHandler(block, onError) as T

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Because coroutineContext is the main scope's context, this cancels its job and every
        // coroutine launched from the activity.
        cancel()
    }

    open val scope: CoroutineScope
        get() = callServer.getScope()!!
}
