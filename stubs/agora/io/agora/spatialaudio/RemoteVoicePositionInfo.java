// Stand-in for the Agora SDK's io.agora.spatialaudio.RemoteVoicePositionInfo (the SDK is not served): a
// remote voice's place, as 3-component vectors.
package io.agora.spatialaudio;

public class RemoteVoicePositionInfo {
    public float[] position;
    public float[] forward;
}
