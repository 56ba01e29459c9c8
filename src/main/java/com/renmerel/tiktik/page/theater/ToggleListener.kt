/*
 * Toggling first sets the toggled flag in the theater settings, then opens the filter page with
 * code 2002.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.page.theater.options.TheaterSettings
import com.renmerel.tiktik.video.listener.Toggleable

class ToggleListener : Toggleable {
    override fun toggle() {
        TheaterSettings.setToggled(true)
        PageNavigator.openFilterPage(2002)
    }
}
