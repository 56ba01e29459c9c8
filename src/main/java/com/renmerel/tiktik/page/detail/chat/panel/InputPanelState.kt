package com.renmerel.tiktik.page.detail.chat.panel

/**
 * Which input the portrait chat shows under its text field: 0 the soft keyboard, 1 the emoji
 * panel.
 */
object InputPanelState {
    /**
     * Volatile so that a mode set on one thread is seen by reads on another.
     */
    @Volatile
    private var mode = 0

    @JvmStatic
    fun setMode(mode: Int) {
        this.mode = mode
    }

    @JvmStatic
    fun getMode(): Int = mode
}
