package com.renmerel.tiktik.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Main-thread Handler that passes each message to its listener, held weakly so a pending message
 * does not keep the listener's owner alive.
 */
class CallbackHandler(listener: MessageListener) : Handler(Looper.getMainLooper()) {

    fun interface MessageListener {
        fun handleMessage(msg: Message)
    }

    private val listener = WeakReference(listener)

    override fun handleMessage(msg: Message) {
        listener.get()?.handleMessage(msg)
    }
}
