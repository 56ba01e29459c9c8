// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.info.networkRTTLevelListener (the SDK is not
// served; the lower-case name is the SDK's): hears network round-trip levels. The project only passes it on.
package com.ss.ttvideoengine.info;

public interface networkRTTLevelListener {
}
