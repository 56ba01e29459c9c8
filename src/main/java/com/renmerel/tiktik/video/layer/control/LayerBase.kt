package com.renmerel.tiktik.video.layer.control

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.annotation.AnimRes
import androidx.viewbinding.ViewBinding
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.CoroutineContext

/**
 * Base of the player's layers: a view inflated from the binding class given as type argument, the
 * host it serves, and its own coroutine scope on the main thread (cancelled when the host removes
 * the layer).
 *
 * The host keeps each layer under its layer type, which is also its z-order, and passes it the
 * events it lists. A layer's view is added to the host the first time the layer shows, and stays
 * there (hidden when not shown) until the host removes the layer.
 *
 * Subclasses give the layer type as getZIndex(), the events as getListenedEvents(), set up their
 * views in setupViews, and handle events in handleLayerEvent.
 */
abstract class LayerBase<B : ViewBinding> : ControlLayer, CoroutineScope {

    /**
     * A var so that create can replace a scope that detach cancelled.
     */
    private var scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    protected lateinit var binding: B

    /**
     * The host, set by create; null before that and after the host removed the layer.
     */
    protected var host: PlayerHost? = null

    protected var context: Context? = null

    protected val handler: Handler? = Handler(Looper.getMainLooper())

    @AnimRes
    private var enterAnimation = 0

    @AnimRes
    private var exitAnimation = 0

    private var hideDelayMillis = 0L

    private val hideRunnable = Runnable { hide() }

    fun isBound(): Boolean = this::binding.isInitialized

    // ControlLayer

    override fun getView(): View = binding.root

    override fun create(context: Context, playerHost: PlayerHost) {
        this.context = context
        this.host = playerHost
        // A cancelled scope can launch nothing, so a layer created again after detach gets a new
        // one.
        if (!scope.isActive) {
            scope = MainScope()
        }
        // The player's view group is only the layout parent; the view is added when the layer
        // first shows.
        binding = inflate(LayoutInflater.from(context), playerHost.viewGroup)
        setupViews()
    }

    /**
     * A layer is enabled as soon as it exists; the host installs only enabled layers.
     */
    override fun isEnabled(): Boolean = true

    /**
     * Called by the host right after it added the view; layout-dependent set-up runs once the view
     * has been laid out.
     */
    override fun onAttached() {
        if (isBound()) {
            // Posted so it runs after layout; binding is checked again when the post runs.
            binding.root.post {
                if (isBound()) onLayoutReady()
            }
        }
    }

    override fun attach(videoPlayer: PlayerHost) {
        host = videoPlayer
    }

    override fun detach(videoPlayer: PlayerHost) {
        // Drops pending delayed hides along with everything else posted on this handler.
        handler?.removeCallbacksAndMessages(null)
        scope.cancel()
        // The host is cleared only if it is the one detaching, so a layer already attached to
        // another host keeps it.
        if (host === videoPlayer) {
            host = null
        }
    }

    override fun onEvent(event: VideoEvent) {
        // Events before create are dropped.
        if (!isBound()) return
        handleLayerEvent(event)
    }

    /**
     * Two layers with the same z-index share one layer type, and so one key in the host.
     */
    override fun getLayerType(): Int = getZIndex()

    // Description of the layer

    open fun getZIndex(): Int = 0

    override fun getListenedEvents(): List<VideoLayerEventType> = emptyList()

    // Hooks

    open fun setupViews() {
    }

    open fun onLayoutReady() {
    }

    open fun handleLayerEvent(event: VideoEvent) {
    }

    /**
     * For layers whose content can run empty: hides the layer when it is.
     */
    open fun hideIfEmpty() {
    }

    // Showing and hiding

    fun isShowing(): Boolean = isBound() && binding.root.parent != null && binding.root.visibility == View.VISIBLE

    /**
     * Shows the layer, first asking the host to add its view (the host then shows it again).
     */
    override fun show() {
        if (!isBound()) return
        // Showing cancels a pending delayed hide.
        handler?.removeCallbacks(hideRunnable)
        val root = binding.root
        if (root.parent == null) {
            // Hidden until the host, having added the view, shows the layer again.
            root.visibility = View.GONE
            host?.attachLayer(this)
            return
        }
        // The enter animation runs only on a change to visible, not on repeated shows.
        if (root.visibility != View.VISIBLE) {
            root.visibility = View.VISIBLE
            if (enterAnimation != 0) {
                root.startAnimation(AnimationUtils.loadAnimation(root.context, enterAnimation))
            }
        }
    }

    override fun hide() {
        handler?.removeCallbacks(hideRunnable)
        // The pending hide is cancelled even when the layer is already hidden.
        if (!isShowing()) return
        val root = binding.root
        if (exitAnimation != 0) {
            // The parent keeps drawing a view while its animation runs, even once it is gone.
            root.startAnimation(AnimationUtils.loadAnimation(root.context, exitAnimation))
        }
        root.visibility = View.GONE
    }

    /**
     * Hides the layer after the delay, unless it is shown or hidden again before.
     */
    fun hideDelayed(delayMillis: Long) {
        // Remembered for restartHideTimer.
        hideDelayMillis = delayMillis
        handler?.removeCallbacks(hideRunnable)
        handler?.postDelayed(hideRunnable, delayMillis)
    }

    /**
     * Starts the last hideDelayed delay again from now.
     */
    fun restartHideTimer() {
        if (hideDelayMillis > 0) {
            hideDelayed(hideDelayMillis)
        }
    }

    /**
     * Hides the layer and has the host remove it, once the exit animation is over.
     */
    fun dismissLayer() {
        val h = host ?: return
        // With an exit animation, removal waits for its end; otherwise the layer goes at once.
        if (isShowing() && exitAnimation != 0) {
            val root = binding.root
            val animation = AnimationUtils.loadAnimation(root.context, exitAnimation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Posted so removal runs after the animation callback has returned.
                    root.post { h.removeLayer(layerType) }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            // A pending delayed hide is cancelled so it cannot act during the animation.
            handler?.removeCallbacks(hideRunnable)
            root.startAnimation(animation)
            // Gone at once; the animation still draws the view until it ends.
            root.visibility = View.GONE
        } else {
            hide()
            h.removeLayer(layerType)
        }
    }

    fun setEnterAnimation(@AnimRes animation: Int) {
        enterAnimation = animation
    }

    fun setExitAnimation(@AnimRes animation: Int) {
        exitAnimation = animation
    }

    // Offsets of the layer's view within the player, in px

    fun setTopMargin(margin: Int) {
        // Does nothing when the root has no margin params.
        val params = binding.root.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = margin
        binding.root.layoutParams = params
    }

    fun setBottomMargin(margin: Int) {
        val params = binding.root.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = margin
        binding.root.layoutParams = params
    }

    /**
     * Inflates the binding class given as LayerBase's type argument, with the player as parent so
     * the root gets FrameLayout params, but not attached to it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun inflate(inflater: LayoutInflater, parent: ViewGroup?): B {
        var type = javaClass.genericSuperclass
        var clazz: Class<*> = javaClass
        // Walks up the class chain, e.g. SpeedLayer to MenuLayer, to the superclass that is
        // LayerBase with its type argument. A subclass must fix B to a concrete binding class; a
        // type variable there fails the cast to Class.
        while (!(type is ParameterizedType && type.rawType == LayerBase::class.java)) {
            clazz = clazz.superclass
            type = clazz.genericSuperclass
        }
        val bindingClass = type.actualTypeArguments[0] as Class<*>
        // The generated binding's static inflate(LayoutInflater, ViewGroup, boolean).
        val method = bindingClass.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        // Without a parent, a throwaway FrameLayout still gives the root FrameLayout params; false
        // leaves attaching to the host.
        val inflated = method.invoke(null, inflater, parent ?: FrameLayout(inflater.context), false) as B
        return inflated
    }
}
