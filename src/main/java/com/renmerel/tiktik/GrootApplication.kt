package com.renmerel.tiktik

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.util.TinyDB

/**
 * The application: holds the process-wide context, main-thread handler and Flutter preferences,
 * and sets up FlutterBoost with FlutterRouter as its delegate, which registers the app's plugins.
 */
class GrootApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so the companion's getters work for everything started from here on.
        application = this
        // Lets code on other threads post work to the main thread; null until the application is
        // created.
        handler = Handler(Looper.getMainLooper())
        // a new application is a new start: Robolectric makes one per test in the same JVM
        FlutterRouter.INSTANCE.isInitialized = false
        FlutterRouter.INSTANCE.initialize(this, null)
    }

    companion object {
        private lateinit var application: GrootApplication
        private var handler: Handler? = null

        @JvmStatic
        fun getApplication(): Application = application

        /**
         * Null before onCreate, where getApplication and appContext throw because the lateinit is
         * still unset.
         */
        @JvmStatic
        fun getContext(): Context? = if (::application.isInitialized) application else null

        @JvmStatic
        fun getHandler(): Handler? = handler

        /**
         * Throws before onCreate has run; getContext is the variant that gives null.
         */
        @JvmStatic
        val appContext: Context
            get() = application

        /** The Flutter side's preferences ("FlutterSharedPreferences"). */
        @JvmStatic
        val prefs: TinyDB
            get() = TinyDB(application)

        /** The value of the clientType request header. */
        @JvmStatic
        fun clientType(): String = "android"
    }
}
