/*
 * Provides the base for dialog fragments that inflate their ViewBinding by reflection in
 * onCreateView and launch initView in their own MainScope. Calls are delegated to a CallServer, as
 * in the activity base. Each new view is kept in rootView, and a previous root is detached from
 * its parent before the next inflation. show sets DialogFragment's internal flags by reflection
 * and then adds the fragment through its own transaction.
 */
package com.renmerel.tiktik.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.api.ApiScope
import com.renmerel.tiktik.api.CallServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.CoroutineContext

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment(), CoroutineScope {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: VB

    /**
     * Holds the last root returned from onCreateView.
     */
    private var rootView: View? = null

    private val mainScope = MainScope()

    private val callServer = CallServer()

    // Inflates the binding class given as the first type argument of the subclass's superclass
    private fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB {
        val type = this.javaClass.genericSuperclass
        val bindingClass = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
        val clazz = Class.forName(bindingClass.name)
        // Uses the three-argument inflate with attachToParent false, because the fragment
        // machinery attaches the returned view itself.
        val method = clazz.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        return method.invoke(null, inflater, container, false) as VB
    }

    protected abstract suspend fun initView()

    /** Java subclasses override this leftover of kotlin-android-extensions; it does nothing. */
    open fun `_$_clearFindViewByIdCache`() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The old root is only detached; a new binding is still inflated below and replaces it.
        rootView?.also {
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
        }
        binding = getBinding(inflater, container)
        // Launched on every onCreateView, so initView runs again each time the view is recreated.
        launch(Dispatchers.Main) {
            initView()
        }
        return binding.root.also {
            rootView = it
        }
    }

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
    ): T =
        callServer.callSyncWithErrorHandler(block, onError) as T

    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    /**
     * Like the activity base, cancels launched coroutines such as initView; calls made through
     * callServer use a separate scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cancel()
    }

    open val scope: CoroutineScope
        get() = callServer.getScope()!!

    // Sets DialogFragment's shown state by hand so the transaction can be committed with state loss allowed
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // If a field lookup fails, the exception is swallowed and the fragment is still added.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
        } catch (e: Exception) {
        }
        try {
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe.set(this, true)
        } catch (e: Exception) {
        }

        // Adding with a tag and no container makes the fragment a dialog with no host view.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
}
