package com.renmerel.tiktik.util;

import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.renmerel.tiktik.GrootApplication;
import com.renmerel.tiktik.config.UserSession;
import com.renmerel.tiktik.models.UserInfo;
import com.renmerel.tiktik.models.room.RoomSeat;
import com.renmerel.tiktik.models.room.VoiceRoomVo;
import com.renmerel.tiktik.page.theater.CurrentRoom;
import com.renmerel.tiktik.util.analytics2.AudActionLogContext;
import com.renmerel.tiktik.util.analytics2.AudActionReason;

import io.agora.mediaplayer.IMediaPlayer;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The watch-together room's voice channel over Agora RTC, one per process. Besides this user's
 * role and mutes it keeps what the voice room shows: the seat map by 1-based seat number and the
 * user ids speaking (both LiveData), and the room's voice flags as the server last reported them.
 * Roles are Agora's numbers: 1 speaks from a seat, 2 only listens. Kotlin reaches it as instance,
 * Java as getInstance().
 */
public final class AgoraManager {

    /**
     * Made when the class loads; there is no other instance.
     */
    public static final AgoraManager instance = new AgoraManager();

    public static AgoraManager getInstance() {
        return instance;
    }

    /**
     * The set and the map are changed in place and set again, so observers always receive the same
     * instance. setValue must run on the main thread.
     */
    private final MutableLiveData<HashSet<Integer>> speakers = new MutableLiveData<>(new HashSet<>());
    private final MutableLiveData<LinkedHashMap<Integer, RoomSeat>> roomUsers = new MutableLiveData<>(new LinkedHashMap<>());
    // users the owner has forbidden to speak, and users this user has reported
    private final HashSet<Integer> forbiddenUserIds = new HashSet<>();
    private final HashSet<String> reportedUserIds = new HashSet<>();

    private VoiceRoomVo voiceRoom;
    private RoomRole role = RoomRole.OFFLINE;
    private boolean voiceRoomClosed;
    private boolean playbackMuted;
    private boolean localAudioMuted;
    private boolean ownerForbidden;
    private boolean backendForbidden;
    private AgoraCallback agoraCallback;

    private String appId = "";
    private RtcEngine engine;
    // the role asked for by the joinChannel in progress, taken on when the join succeeds
    private int joinRole = Constants.CLIENT_ROLE_AUDIENCE;
    private AudActionReason joinReason = AudActionReason.DEFAULT;
    // when this user last took a seat, for the time-on-mic report
    private long micUpAt;
    private boolean inChannel;

    private final IRtcEngineEventHandler handler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // joinRole is read at success time, so a switchRole made during the join is the one
            // taken on.
            boolean speaking = joinRole == Constants.CLIENT_ROLE_BROADCASTER;
            inChannel = true;
            changeRole(speaking ? RoomRole.BROADCASTER : RoomRole.AUDIENCE, joinReason);
            if (speaking && agoraCallback != null) {
                agoraCallback.onCallback();
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            HashSet<Integer> ids = speakers.getValue();
            // add returns false for a uid already held, so no needless update is emitted.
            if (ids != null && ids.add(uid)) {
                speakers.setValue(ids);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            HashSet<Integer> ids = speakers.getValue();
            if (ids != null && ids.remove(uid)) {
                speakers.setValue(ids);
            }
        }
    };

    private AgoraManager() {
    }

    public MutableLiveData<HashSet<Integer>> getSpeakers() {
        return speakers;
    }

    public MutableLiveData<LinkedHashMap<Integer, RoomSeat>> getRoomUsers() {
        return roomUsers;
    }

    /** Users the room owner has forbidden to speak. */
    public HashSet<Integer> getForbiddenUserIds() {
        return forbiddenUserIds;
    }

    /** Users this user has reported in this room. */
    public HashSet<String> getReportedUserIds() {
        return reportedUserIds;
    }

    /** Marks userId as reported. */
    public void addReportedUser(String userId) {
        reportedUserIds.add(userId);
    }

    public VoiceRoomVo getVoiceRoom() {
        return voiceRoom;
    }

    public void setVoiceRoom(VoiceRoomVo voiceRoom) {
        this.voiceRoom = voiceRoom;
    }

    public RoomRole getRole() {
        return role;
    }

    public void setRole(RoomRole role) {
        this.role = role;
    }

    /** True while the owner has closed the voice room. */
    public boolean isVoiceRoomClosed() {
        return voiceRoomClosed;
    }

    public void setVoiceRoomClosed(boolean voiceRoomClosed) {
        this.voiceRoomClosed = voiceRoomClosed;
    }

    /** True while this user does not hear the speakers. */
    public boolean getPlaybackMuted() {
        return playbackMuted;
    }

    public void setPlaybackMuted(boolean muted) {
        playbackMuted = muted;
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(muted);
        }
    }

    /** True while this user's own microphone is off. */
    public boolean getLocalAudioMuted() {
        return localAudioMuted;
    }

    /** Applies the mute to the channel at once; setting the current value again re-applies it. */
    public void setLocalAudioMuted(boolean muted) {
        localAudioMuted = muted;
        if (engine != null) {
            engine.muteLocalAudioStream(muted);
        }
    }

    /** True while the room owner has forbidden this user to speak. */
    public boolean getOwnerForbidden() {
        return ownerForbidden;
    }

    public void setOwnerForbidden(boolean ownerForbidden) {
        this.ownerForbidden = ownerForbidden;
    }

    /** True while the server (not the owner) has forbidden this user to speak. */
    public boolean getBackendForbidden() {
        return backendForbidden;
    }

    public void setBackendForbidden(boolean backendForbidden) {
        this.backendForbidden = backendForbidden;
    }

    public void setAgoraCallback(AgoraCallback callback) {
        agoraCallback = callback;
    }

    /**
     * Joins the voice room's channel with role (1 speaker, 2 listener); a speaker's join is told
     * to the AgoraCallback. Already in the channel, only the role changes. Without a channel
     * nothing happens.
     */
    public void joinChannel(int role, AudActionReason reason) {
        VoiceRoomVo room = voiceRoom;
        if (room == null || room.getChannel() == null) {
            return;
        }
        if (inChannel) {
            switchRole(role, reason);
            // Fires for every speaker request, even if this user was already speaking.
            if (role == Constants.CLIENT_ROLE_BROADCASTER && agoraCallback != null) {
                agoraCallback.onCallback();
            }
            return;
        }
        joinRole = role;
        joinReason = reason;
        RtcEngine rtc = engine();
        // The role and both mutes go to the engine before the join, so the channel starts with
        // them.
        rtc.setClientRole(role);
        rtc.muteLocalAudioStream(localAudioMuted);
        rtc.muteAllRemoteAudioStreams(playbackMuted);
        rtc.joinChannel(room.getToken(), room.getChannel(), null, myUid());
    }

    /**
     * Speaks (1) or only listens (2) from now on. Outside the channel the role stays OFFLINE; a
     * join under way takes the new role on.
     */
    public void switchRole(int role, AudActionReason reason) {
        // The engine keeps the role outside the channel too, so the next join starts with it.
        if (engine != null) {
            engine.setClientRole(role);
        }
        if (inChannel) {
            changeRole(role == Constants.CLIENT_ROLE_BROADCASTER ? RoomRole.BROADCASTER : RoomRole.AUDIENCE, reason);
        } else {
            joinRole = role;
            joinReason = reason;
        }
    }

    public void leaveChannel(AudActionReason reason) {
        // Runs even when not in the channel. changeRole comes first so a speaker's time on mic is
        // reported.
        changeRole(RoomRole.OFFLINE, reason);
        inChannel = false;
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    /**
     * The server moved the voice room to channel (after the owner reopened it): a user in the old
     * channel moves over with the same role. appId names the Agora project; it is the same for
     * every room, so an engine made already keeps its own.
     */
    public void switchAudioRoom(String channel, String appId, String token) {
        // Read before leaveChannel sets the role to OFFLINE.
        RoomRole current = inChannel ? role : RoomRole.OFFLINE;
        if (inChannel) {
            // A speaker moving over reports leaving the mic and taking it again, both with
            // DEFAULT.
            leaveChannel(AudActionReason.DEFAULT);
        }
        if (appId != null) {
            this.appId = appId;
        }
        // Only the channel and token are replaced; the room's other fields are kept.
        VoiceRoomVo room = voiceRoom == null ? new VoiceRoomVo() : voiceRoom;
        room.setChannel(channel);
        room.setToken(token);
        voiceRoom = room;
        // A user who was not in the channel does not join; the new channel is only stored.
        if (current != RoomRole.OFFLINE) {
            joinChannel(current == RoomRole.BROADCASTER ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE, AudActionReason.DEFAULT);
        }
    }

    /**
     * A media player of the voice engine (made on first use) for the video player to play
     * through; each call gives a new one, which its caller destroys.
     */
    public IMediaPlayer createMediaPlayer() {
        return engine().createMediaPlayer();
    }

    /**
     * Leaving the room: out of the channel, and nothing of this room kept (seats, speakers,
     * flags, marks, the voice room itself).
     */
    public void reset() {
        leaveChannel(AudActionReason.DEFAULT);
        // Off the main thread postValue applies later, so a read right after still sees the old
        // values.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            speakers.setValue(new HashSet<>());
            roomUsers.setValue(new LinkedHashMap<>());
        } else {
            speakers.postValue(new HashSet<>());
            roomUsers.postValue(new LinkedHashMap<>());
        }
        forbiddenUserIds.clear();
        reportedUserIds.clear();
        voiceRoom = null;
        voiceRoomClosed = false;
        ownerForbidden = false;
        backendForbidden = false;
        // The role, both mutes, the appId and the engine outlive reset.
        agoraCallback = null;
    }

    private RtcEngine engine() {
        if (engine == null) {
            engine = RtcEngine.create(GrootApplication.Companion.getContext(), appId, handler);
        }
        return engine;
    }

    // The user id is the uid in the channel, so the speakers the channel reports are user ids.
    private int myUid() {
        UserInfo user = UserSession.getUserInfo();
        Integer userId = user == null ? null : user.getUserId();
        // With no user id the uid is 0, which Agora takes as a request to assign one.
        return userId == null ? 0 : userId;
    }

    // Taking a seat and leaving one are reported with the reason, leaving with the time spoken.
    private void changeRole(RoomRole newRole, AudActionReason reason) {
        RoomRole oldRole = role;
        role = newRole;
        // Setting the same role again reports nothing.
        if (oldRole == newRole) {
            return;
        }
        HashSet<Integer> ids = speakers.getValue();
        // The number of remote users in speakers at that moment, or null if it has no value.
        Integer online = ids == null ? null : ids.size();
        if (newRole == RoomRole.BROADCASTER) {
            micUpAt = SystemClock.elapsedRealtime();
            new AudActionLogContext("上麦", 0L, reason, CurrentRoom.roomId(), online).report();
        } else if (oldRole == RoomRole.BROADCASTER) {
            // For example, a seat taken at 10 000 ms and left at 75 500 ms gives 65 s; the
            // division drops the remainder.
            long spoken = (SystemClock.elapsedRealtime() - micUpAt) / 1000;
            new AudActionLogContext("下麦", spoken, reason, CurrentRoom.roomId(), online).report();
        }
    }
}
