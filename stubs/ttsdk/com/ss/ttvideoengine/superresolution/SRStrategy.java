// Stand-in for ByteDance TTSDK's com.ss.ttvideoengine.superresolution.SRStrategy (the SDK is not served):
// the super-resolution strategy chosen for a playback. The project only passes it on.
package com.ss.ttvideoengine.superresolution;

public class SRStrategy {
}
