package com.renmerel.tiktik.util.analytics

import android.os.Bundle

/** Builds the parameters of an analytics event; null numbers are left out. */
class EventParams {
    private val bundle = Bundle()

    fun putString(key: String, value: String?) {
        bundle.putString(key, value)
    }

    fun putInt(key: String, value: Int?) {
        if (value != null) bundle.putInt(key, value)
    }

    fun putLong(key: String, value: Long?) {
        if (value != null) bundle.putLong(key, value)
    }

    /** Copies every parameter of [other]. */
    fun putBundle(other: Bundle) {
        bundle.putAll(other)
    }

    fun build(): Bundle = bundle
}
