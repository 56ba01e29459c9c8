package com.renmerel.tiktik.plugin


/**
 * The app plugin through which native screens and services tell the Flutter side what happened:
 * review state, watch-history sync, push messages, play state, reminders and shares. Calls made
 * while no engine is attached are dropped.
 */
object OptionalPluginProvider : MethodChannelPlugin("app_channel") {
    /**
     * For Java callers; it never returns null.
     */
    @JvmStatic
    fun getInstance(): OptionalPluginProvider? = this

    private fun invoke(method: String, arguments: Any? = null) {
        // Fire-and-forget: no result is awaited, and with no channel attached the call is simply
        // dropped.
        channel?.invokeMethod(method, arguments)
    }

    /** The app store review state from the versionStatus response header. */
    fun setAuditState(state: Int) = invoke("setAuditState", state)

    /** The account is used on another device: the Flutter side reloads the watch history. */
    fun syncWatchHistory() = invoke("syncWatchHistory")

    fun dismissAllDialogs() = invoke("dismissAllDialogs")

    fun onPushMessage(message: HashMap<String, String>) = invoke("onPushMessage", message)

    /** The detail page is in front (true) or stopped (false). */
    fun setActive(active: Boolean) = invoke("setActive", active)

    /** The downloaded-play page is in front (true) or stopped (false). */
    fun setEnabled(enabled: Boolean) = invoke("setEnabled", enabled)

    fun reportPlayTime() = invoke("reportPlayTime")

    /**
     * contentId may be null and is sent as null in the map.
     */
    fun onReservationChanged(contentId: String?, reserved: Boolean) =
        invoke("onReservationChanged", mapOf("contentId" to contentId, "reserved" to reserved))

    /** Shares to a platform (platName) through the Flutter side's share SDK. */
    fun share(platName: String, type: String, title: String?, url: String?, text: String?, cover: String?, contentType: Int) =
        invoke(
            "share", mapOf(
                "platName" to platName, "type" to type, "title" to title, "url" to url,
                "text" to text, "cover" to cover, "contentType" to contentType
            )
        )
}
