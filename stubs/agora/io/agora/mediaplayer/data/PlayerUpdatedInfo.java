// Stand-in for the Agora SDK's io.agora.mediaplayer.data.PlayerUpdatedInfo (the SDK is not served):
// details of a media player. The stand-in player reports none.
package io.agora.mediaplayer.data;

public class PlayerUpdatedInfo {
    public String playerId;
    public String deviceId;
}
