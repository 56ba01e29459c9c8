// Stand-in for Easemob IM's com.hyphenate.chat.EMMessageBody (the SDK can't be had): what a message
// carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
