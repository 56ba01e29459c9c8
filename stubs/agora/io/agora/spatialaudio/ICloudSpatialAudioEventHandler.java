// Stand-in for the Agora SDK's io.agora.spatialaudio.ICloudSpatialAudioEventHandler (the SDK is not
// served): hears the cloud spatial audio engine's events. The project only passes it on.
package io.agora.spatialaudio;

public abstract class ICloudSpatialAudioEventHandler {
}
