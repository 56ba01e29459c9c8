// Stand-in for the Agora SDK's io.agora.rtc2.RtcConnection (the SDK is not served): a channel connection
// of the engine. The project only passes it on.
package io.agora.rtc2;

public class RtcConnection {
}
