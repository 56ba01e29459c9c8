/*
 * Provides the base for view-binding pages that show a placeholder status view, report page visits
 * to analytics and watch for screenshots while visible. onCreate reads the log name and extra
 * parameters once, shows the loading state, posts the subclass's initView to the main dispatcher
 * through the inherited coroutine scope, and obtains the screenshot listener. onResume and onPause
 * form a pair: resume starts listening and stamps the start time, and pause stops listening and
 * logs how long the page was shown.
 */
package com.renmerel.tiktik.base

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.viewbinding.ViewBinding
import com.isicristob.solana.R
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.analytics.AnalyticsTracker
import com.renmerel.tiktik.util.screenshot.ScreenShotListener
import com.renmerel.tiktik.widget.placeholder.PlaceHolderView
import com.renmerel.tiktik.widget.placeholder.ViewState
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseActivity<VB : ViewBinding> : BaseBindingActivity<VB>() {

    /**
     * Obtained in onCreate, which runs before the first onResume, so the start and stop helpers
     * can use it.
     */
    private lateinit var screenShotListener: ScreenShotListener

    /**
     * Taken once from logExtra in onCreate, so an overriding getter is read only once per
     * creation.
     */
    private var logExtraParam: Map<String, Any>? = null

    private var isHasScreenShotListener = false

    /**
     * Holds elapsedRealtime in milliseconds at resume; for example, a resume at 10000 and a pause
     * at 13500 log 3500.
     */
    private var pageStartTime: Long = 0

    open val logExtra: Map<String, Any>? = null

    abstract fun getLogName(): String

    private var pageLogName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getLogName is called after super.onCreate, so a subclass must be able to answer at that
        // point.
        pageLogName = getLogName()
        logExtraParam = logExtra
        // This is the first access to the lazy binding, so the layout is inflated and set as
        // content here, before initView runs.
        setPageStatus(ViewState.LOADING)
        launch(Dispatchers.Main) {
            initView(savedInstanceState)
        }
        screenShotListener = ScreenShotListener.obtain(this)
    }

    open fun loading() {
        setPageStatus(ViewState.LOADING)
    }

    fun loadingFinish() {
        setPageStatus(ViewState.FINISH)
    }

    fun noConnect(title: String? = null, subTitle: String? = null, action: (() -> Unit)? = null) {
        setPageStatus(ViewState.NO_CONNECT, title, subTitle, action)
    }

    fun needLogin(title: String? = null, subTitle: String? = null, action: (() -> Unit)? = null) {
        setPageStatus(ViewState.NEED_LOGIN, title, subTitle, action)
    }

    fun empty(
        title: String? = null,
        subTitle: String? = null,
        action: (() -> Unit)? = null
    ) {
        setPageStatus(ViewState.EMPTY, title, subTitle, action)
    }

    fun error(title: String? = null, subTitle: String? = null, action: (() -> Unit)? = null) {
        setPageStatus(ViewState.ERROR, title, subTitle, action)
    }

    // Only layouts that contain a PlaceHolderView with id status_parent show the state
    fun setPageStatus(
        status: ViewState,
        title: String? = null,
        subTitle: String? = null,
        action: (() -> Unit)? = null
    ) {
        // findViewById gives null when the id is absent; the is check is then false and nothing is
        // shown.
        val statusView = binding.root.findViewById<View>(R.id.status_parent)
        if (statusView is PlaceHolderView) {
            statusView.showState(status, title, subTitle, action)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        stopScreenShotListen()
        AnalyticsTracker.logPageLeave(pageLogName,SystemClock.elapsedRealtime() - pageStartTime)
        // Reset so that a pause is always measured from the latest resume.
        pageStartTime = 0
    }

    // A page is never restored from saved state; it is closed instead
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        finish()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        startScreenShotListen()
        pageStartTime = SystemClock.elapsedRealtime()
        AnalyticsTracker.logPageStart(activity,pageLogName, logExtraParam)
    }

    private fun startScreenShotListen() {
        // The flag makes repeated resumes register the callback and start listening only once.
        if (!isHasScreenShotListener) {
            screenShotListener.setListener(object : ScreenShotListener.ScreenShotCallback {
                override fun onScreenshot(path: String) {
                    sendScreenShotEvent()
                }
            })
            screenShotListener.startListening()
            isHasScreenShotListener = true
        }
    }

    private fun stopScreenShotListen() {
        if (isHasScreenShotListener) {
            screenShotListener.stopListening()
            isHasScreenShotListener = false
        }
    }

    /**
     * By default this only logs; the screenshot path from the callback is not passed on.
     */
    open fun sendScreenShotEvent() {
        Logger.log("监听截屏", this.toString())
    }
}
