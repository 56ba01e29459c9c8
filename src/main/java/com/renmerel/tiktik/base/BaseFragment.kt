/*
 * Gives fragments a view-binding base. On the first onCreateView it inflates the binding by
 * reflection, caches the root view and launches initView on the main scope. Later calls return the
 * cached root, so initView runs once per instance. Server calls go to one shared CallServer, and
 * onDestroy unregisters from the default EventBus and cancels the coroutine scope.
 */
package com.renmerel.tiktik.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.api.ApiScope
import com.renmerel.tiktik.api.CallServer
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment<VB : ViewBinding> : Fragment(), CoroutineScope {

    private var rootView: View? = null

    private val mainScope = MainScope()

    private val callServer = CallServer()

    lateinit var binding: VB

    /**
     * Reads the first type argument of the direct superclass, so a subclass must extend
     * BaseFragment<XxxBinding> directly. The binding class needs a static inflate(LayoutInflater,
     * ViewGroup, boolean), where Boolean::class.java is the primitive boolean.
     */
    private fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB {
        //使用反射获得 对应的XxxBinding类 并且调用其inflate方法
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0] as Class<*>;

        val clazz = Class.forName(bindingClass.name)
        //返回对应的XxxBinding
        return (clazz.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
            .invoke(clazz, inflater, container, false)) as VB
    }

    /**
     *   同步/异步调用方法
     */
    fun <T> callAsync(block: suspend ApiScope.() -> T) =
        callServer.callAsync(block)

    fun <T> callAsync(block: suspend ApiScope.() -> T, onError: (e: Exception) -> Unit) =
        callServer.callAsyncWithErrorHandler(block, onError)

    suspend fun <T> callSync(block: suspend ApiScope.() -> T) =
        callServer.callSync(block)

    suspend fun <T> callSync(block: suspend ApiScope.() -> T, onError: (e: Exception) -> T) =
        callServer.callSyncWithErrorHandler(block, onError)

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    fun getScope(): CoroutineScope {
        // Throws NullPointerException if CallServer has no scope.
        return callServer.getScope()!!
    }

    protected abstract suspend fun initView()

    /** Java subclasses override this leftover of kotlin-android-extensions; it does nothing. */
    open fun `_$_clearFindViewByIdCache`() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Because rootView is cached, a recreated view, such as one shown again from the back
        // stack, reuses the old binding without running initView again.
        if (rootView == null) {
            binding = getBinding(inflater, container)
            launch(Dispatchers.Main) {
                initView()
            }
            rootView = binding.root
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Since coroutineContext delegates to mainScope, this cancels that scope's job, and with
        // it any initView still running.
        cancel()
    }
    /**
     * 手动解注册事件
     */
    fun unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
