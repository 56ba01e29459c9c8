// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.Resolution (the SDK is not served). The project
// only passes resolutions on and names none, so none is listed.
package com.ss.ttvideoengine;

public enum Resolution {
}
