// Stand-in for the Agora SDK's io.agora.rtc2.IRtcEngineEventHandler (the SDK is not served): what an
// RtcEngine reports about its voice channel, on the main thread. See RtcEngine for when each fires.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    /** This engine joined channel as uid; elapsed ms since joinChannel. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** This engine left its channel. */
    public void onLeaveChannel(RtcStats stats) {
    }

    /** A broadcaster is in the channel: one that was there when this engine joined, or a new one. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** A broadcaster left (Constants.USER_OFFLINE_QUIT) or became audience (USER_OFFLINE_BECOME_AUDIENCE). */
    public void onUserOffline(int uid, int reason) {
    }

    /** A broadcaster muted or unmuted its audio. */
    public void onUserMuteAudio(int uid, boolean muted) {
    }

    /** This engine's role changed while in a channel. */
    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    /** Every interval set by enableAudioVolumeIndication: the broadcasters this engine hears or sends (itself as uid 0). */
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
        /** Members of the channel, this engine included. */
        public int users;
    }

    public static class AudioVolumeInfo {
        /** 0 for this engine's own audio. */
        public int uid;
        /** 0..255. */
        public int volume;
        /** 1 when voice was detected. */
        public int vad;
    }
}
