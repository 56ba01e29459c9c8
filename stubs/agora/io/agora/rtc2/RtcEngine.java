// Stand-in for the Agora SDK's io.agora.rtc2.RtcEngine (the SDK is not served): the voice channel without
// a network. The engines of this process that join the same channel name are its members; joining,
// leaving, role changes and mutes are reported to the members' event handlers on the main thread. No
// audio is captured or played, so every volume reported is 0. createMediaPlayer gives a media player
// that hands the playing to Android's MediaPlayer.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.mediaplayer.IMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    private static final int ERR_FAILED = -1;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    // Engines not yet destroyed, and the members of each channel in joining order.
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random UIDS = new Random();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler eventHandler;
    private final Runnable volumeTick = this::reportVolumes;
    private String channel;
    private int uid;
    private long joinedAt;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private int volumeInterval;
    private boolean destroyed;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * appId names the Agora project; there is no Agora server here, so any id is taken.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        // Unlike the SDK's create, which can throw when the engine fails to initialize, this stub
        // never throws.
        RtcEngine engine = new RtcEngine(handler);
        synchronized (CHANNELS) {
            ENGINES.add(engine);
        }
        return engine;
    }

    /**
     * Destroys the engines made by create: they leave their channels without a report and report
     * nothing more.
     */
    public static void destroy() {
        synchronized (CHANNELS) {
            for (RtcEngine engine : ENGINES) {
                engine.leave(false);
                engine.destroyed = true;
                engine.handler.removeCallbacks(engine.volumeTick);
            }
            ENGINES.clear();
        }
    }

    /**
     * Joins channelName as uid (0: one is picked). token is for the Agora server, which checks it;
     * there is none here, so any token is taken. Returns 0, or a negative error code: -2 no channel
     * name, -7 destroyed, -17 already in a channel.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (CHANNELS) {
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            int joinedUid = uid;
            while (joinedUid == 0 || uidTaken(members, joinedUid)) {
                joinedUid = UIDS.nextInt(Integer.MAX_VALUE - 1) + 1;
            }
            this.channel = channelName;
            this.uid = joinedUid;
            this.joinedAt = SystemClock.elapsedRealtime();
            int newUid = joinedUid;
            post(handler -> handler.onJoinChannelSuccess(channelName, newUid, elapsed()));
            for (RtcEngine member : members) {
                if (member.role == Constants.CLIENT_ROLE_BROADCASTER) {
                    tellJoined(this, member);
                }
                if (role == Constants.CLIENT_ROLE_BROADCASTER) {
                    tellJoined(member, this);
                }
            }
            members.add(this);
        }
        if (volumeInterval > 0) {
            handler.removeCallbacks(volumeTick);
            handler.postDelayed(volumeTick, volumeInterval);
        }
        return 0;
    }

    /**
     * Leaves the channel: onLeaveChannel here, onUserOffline at the others when this engine was a
     * broadcaster. Without a channel nothing happens.
     */
    public int leaveChannel() {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        leave(true);
        return 0;
    }

    /**
     * Constants.CLIENT_ROLE_BROADCASTER or CLIENT_ROLE_AUDIENCE; -2 for any other value. In a
     * channel, the change is reported here and the others hear of a broadcaster coming or going.
     */
    public int setClientRole(int role) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (CHANNELS) {
            int oldRole = this.role;
            if (oldRole == role) {
                return 0;
            }
            this.role = role;
            if (channel != null) {
                post(handler -> handler.onClientRoleChanged(oldRole, role));
                for (RtcEngine member : others()) {
                    if (role == Constants.CLIENT_ROLE_BROADCASTER) {
                        tellJoined(member, this);
                    } else {
                        int offlineUid = uid;
                        member.post(handler -> handler.onUserOffline(offlineUid, Constants.USER_OFFLINE_BECOME_AUDIENCE));
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Stops (or starts again) sending this engine's audio; the others hear of it while this engine
     * is a broadcaster in their channel.
     */
    public int muteLocalAudioStream(boolean muted) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        synchronized (CHANNELS) {
            if (localAudioMuted == muted) {
                return 0;
            }
            localAudioMuted = muted;
            if (channel != null && role == Constants.CLIENT_ROLE_BROADCASTER) {
                int mutedUid = uid;
                for (RtcEngine member : others()) {
                    member.post(handler -> handler.onUserMuteAudio(mutedUid, muted));
                }
            }
        }
        return 0;
    }

    /**
     * Stops (or starts again) hearing the others.
     */
    public int muteAllRemoteAudioStreams(boolean muted) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        remoteAudioMuted = muted;
        return 0;
    }

    /**
     * Every interval ms in a channel, onAudioVolumeIndication lists the broadcasters heard; 0 or
     * less turns it off.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        if (destroyed) {
            return ERR_NOT_INITIALIZED;
        }
        // This stub ignores smooth and reportVad, so vad is always 0. The SDK uses smooth to even
        // out the volumes and reportVad to turn on voice detection.
        volumeInterval = Math.max(0, interval);
        handler.removeCallbacks(volumeTick);
        if (volumeInterval > 0 && channel != null) {
            handler.postDelayed(volumeTick, volumeInterval);
        }
        return 0;
    }

    /**
     * A media player that plays into a view; null once destroyed.
     */
    public IMediaPlayer createMediaPlayer() {
        return destroyed ? null : new MediaPlayerImpl();
    }

    /**
     * The stand-in has no extensions to load: -1.
     */
    public int loadExtensionProvider(String path) {
        return destroyed ? ERR_NOT_INITIALIZED : ERR_FAILED;
    }

    /**
     * There is no native engine: 0.
     */
    public long getNativeHandle() {
        return 0L;
    }

    private void leave(boolean report) {
        synchronized (CHANNELS) {
            if (channel == null) {
                return;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) (elapsed() / 1000);
            stats.users = members.size();
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            if (role == Constants.CLIENT_ROLE_BROADCASTER) {
                int leftUid = uid;
                for (RtcEngine member : members) {
                    member.post(handler -> handler.onUserOffline(leftUid, Constants.USER_OFFLINE_QUIT));
                }
            }
            channel = null;
            uid = 0;
            handler.removeCallbacks(volumeTick);
            if (report) {
                post(handler -> handler.onLeaveChannel(stats));
            }
        }
    }

    private void reportVolumes() {
        List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
        synchronized (CHANNELS) {
            if (destroyed || channel == null) {
                return;
            }
            if (role == Constants.CLIENT_ROLE_BROADCASTER && !localAudioMuted) {
                speakers.add(volumeInfo(0));
            }
            if (!remoteAudioMuted) {
                for (RtcEngine member : others()) {
                    if (member.role == Constants.CLIENT_ROLE_BROADCASTER && !member.localAudioMuted) {
                        speakers.add(volumeInfo(member.uid));
                    }
                }
            }
        }
        if (eventHandler != null) {
            eventHandler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), 0);
        }
        handler.postDelayed(volumeTick, volumeInterval);
    }

    private static IRtcEngineEventHandler.AudioVolumeInfo volumeInfo(int uid) {
        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = uid;
        return info;
    }

    // Tells listener that broadcaster is in the channel, and whether its audio is muted.
    private static void tellJoined(RtcEngine listener, RtcEngine broadcaster) {
        int joinedUid = broadcaster.uid;
        boolean muted = broadcaster.localAudioMuted;
        listener.post(handler -> {
            handler.onUserJoined(joinedUid, listener.elapsed());
            if (muted) {
                handler.onUserMuteAudio(joinedUid, true);
            }
        });
    }

    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>(CHANNELS.get(channel));
        others.remove(this);
        return others;
    }

    private static boolean uidTaken(List<RtcEngine> members, int uid) {
        for (RtcEngine member : members) {
            if (member.uid == uid) {
                return true;
            }
        }
        return false;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    private interface Report {
        void to(IRtcEngineEventHandler handler);
    }

    private void post(Report report) {
        handler.post(() -> {
            if (!destroyed && eventHandler != null) {
                report.to(eventHandler);
            }
        });
    }
}
