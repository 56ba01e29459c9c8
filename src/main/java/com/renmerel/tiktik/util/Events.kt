package com.renmerel.tiktik.util

/** Posted on EventBus when the session is cleared. */
class LogoutEvent

/** Posted on EventBus before the login page opens, so screens refresh when it closes. */
class RefreshEvent

/** Posted on EventBus when the server's unread count changes; [increased] when it went up. */
class UnreadEvent(val increased: Boolean)

/** Posted on EventBus when a user's voice is muted or unmuted in the voice room. */
class VoiceMuteEvent(val muted: Boolean, val userId: Int?)
