/*
 * Wraps a native cloud spatial audio object behind a long handle: initialize creates it from the
 * config and the RTC engine's native handle, and release destroys it and zeroes the handle. Every
 * other call checks the handle first, returning -7 while it is 0, then forwards to a native
 * method. Most settings are sent as one-line JSON strings through nativeSetParameters. Event
 * handlers and teammate lookups pass Java objects across the native boundary, with teammates
 * returned as a GetTeammatesResult built on the native side.
 */
package io.agora.spatialaudio.internal;

import android.util.Log;

import io.agora.base.internal.CalledByNative;
import io.agora.rtc2.RtcConnection;
import io.agora.spatialaudio.CloudSpatialAudioConfig;
import io.agora.spatialaudio.ICloudSpatialAudioEngine;
import io.agora.spatialaudio.ICloudSpatialAudioEventHandler;
import io.agora.spatialaudio.RemoteVoicePositionInfo;

import java.util.ArrayList;
import java.util.Locale;

public class CloudSpatialAudioImpl extends ICloudSpatialAudioEngine{
    private static final String TAG = CloudSpatialAudioImpl.class.getSimpleName();
    /**
     * Holds 0 until initialize succeeds and again after release; this value is the sole "not
     * initialized" check used by the other methods.
     */
    private long mNativeHandle;
    /**
     * Literal JSON booleans substituted into the %s slots of the parameter strings.
     */
    private static final String STR_TRUE = "true";
    private static final String STR_FALSE = "false";

    /**
     * A combined return to get the teammates
     */
    private static class GetTeammatesResult {
        /**
         * User ids of the teammates
         */
        private int[] uids; 

        /**
         * Error code of the operation, 0 if successful, <0 otherwise
         */
        private int retVal;

        /**
         * Constructed from native code, which hands back the error code and teammate uids together
         * because a native method returns a single object.
         */
        @CalledByNative("GetTeammatesResult")
        public GetTeammatesResult(int err, int[] uids) {
            this.retVal = err;
            this.uids = uids;
        }
    }

    /**
     * Each method below takes the handle produced by nativeObjectInit and only reaches native code
     * after the Java side has confirmed that handle is non-zero.
     */
    private native long nativeObjectInit(CloudSpatialAudioConfig config, long nativeRtcEngine);
    private static native int nativeDestroy(long nativeHandle);
    private native int nativeAddEventHandler(long nativeHandle, Object eventHandler);
    private native int nativeRemoveEventHandler(long nativeHandle, Object eventHandler);
    private native int nativeSetParameters(long nativeHandle, String params);
    private native Object nativeGetTeammates(long nativeHandle);
    private native int nativeUpdateSelfPosition(long nativeHandle, float[] pos, float[] axisForward, float[] axisRight
            , float[] axisUp);
    private native int nativeUpdatePlayerPositionInfo(long nativeHandle, int uid, RemoteVoicePositionInfo posInfo);
    private native int nativeEnterRoom(long nativeHandle, String roomName, String userName, int teamId);
    private native int nativeExitRoom(long nativeHandle);

    private native int nativeRenewToken(long nativeHandle, String newToken);

    public CloudSpatialAudioImpl() {
        mNativeHandle = 0;
    }

    @Override
    protected int release() {
        // Zeroing the handle after destroying makes a second release a no-op instead of a second
        // nativeDestroy on the same handle.
        if (mNativeHandle != 0) {
            nativeDestroy(mNativeHandle);
            mNativeHandle = 0;
        }
        return 0;
    }

    @Override
    public int addEventHandler(ICloudSpatialAudioEventHandler eventHandler) {
        if (mNativeHandle == 0) {
            return -7;
        }
        if (eventHandler == null) {
            return -2;
        }
        return nativeAddEventHandler(mNativeHandle, eventHandler);
    }

    @Override
    public int removeEventHandler(ICloudSpatialAudioEventHandler eventHandler) {
        if (mNativeHandle == 0) {
            return -7;
        }
        if (eventHandler == null) {
            return -2;
        }
        return nativeRemoveEventHandler(mNativeHandle, eventHandler);
    }

    @Override
    public int updateSelfPosition(float[] pos, float[] axisForward, float[] axisRight, float[] axisUp) {
        if (mNativeHandle == 0) {
            return -7;
        }
        // Position and each axis must be three-component vectors; any other length returns -2
        // without calling native code.
        if (pos.length != 3 || axisForward.length != 3 || axisRight.length != 3 || axisUp.length != 3) {
            return -2;
        }
        return nativeUpdateSelfPosition(mNativeHandle, pos, axisForward, axisRight, axisUp);
    }

    @Override
    public int updateSelfPositionEx(float[] pos,
            float[] axisForward,
            float[] axisRight,
            float[] axisUp,
            RtcConnection conn) {
        // Returns -4 for every input, whether or not the engine is initialized.
        return -4;
    }
  
    @Override
    public int updatePlayerPositionInfo(int uid, RemoteVoicePositionInfo posInfo) {
        if (mNativeHandle == 0) {
            return -7;
        }
        // Position is required and must have three components; forward may be null, but if present
        // it must also have three.
        if (posInfo == null || posInfo.position == null || posInfo.position.length != 3 || (posInfo.forward != null && posInfo.forward.length != 3)) {
            return -2;
        }
        return nativeUpdatePlayerPositionInfo(mNativeHandle, uid, posInfo);
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        if (mNativeHandle == 0) {
            return -7;
        }
        // Locale.US keeps the output locale-independent; mute=true yields
        // {"rtc.cloud_spatial_audio.mute_local_stream":true}.
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.mute_local_stream\":%s}", mute ? STR_TRUE : STR_FALSE));
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean mute) {
        if (mNativeHandle == 0) {
            return -7;
        }
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.mute_all_remote_audio_streams\":%s}", mute ? STR_TRUE : STR_FALSE));
    }

    @Override
    public int setAudioRecvRange(float range) {
        if (mNativeHandle == 0) {
            return -7;
        }
        // %f under Locale.US writes a dot decimal with six places, so a range of 50 is sent as
        // 50.000000.
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.hear_range\":%f}", range));
    }

    @Override
    public int setDistanceUnit(float unit) {
        if (mNativeHandle == 0) {
          return -7;
        }
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.distance_unit\":%f}", unit));
    }

    @Override
    public int setAudioRangeMode(int mode) {
        if (mNativeHandle == 0) {
          return -7;
        }
        // The mode is sent as a plain integer, e.g. AUDIO_RANGE_MODE_TEAM gives
        // {"rtc.cloud_spatial_audio.range_audio_mode":1}.
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.range_audio_mode\":%d}", mode));
    }

    @Override
    public int setMaxAudioRecvCount(int count) {
        if (mNativeHandle == 0) {
          return -7;
        }
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.max_hear_count\":%d}", count));
    }

    @Override
    public int setTeamId(int teamId) {
        if (mNativeHandle == 0) {
            return -7;
        }
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.game_team_id\":%d}", teamId));
    }

    @Override
    public int enterRoom(String roomName, String userName, int teamId) {
        if (mNativeHandle == 0) {
            return -7;
        }
        return nativeEnterRoom(mNativeHandle, roomName, userName, teamId);
    }

    @Override
    public int exitRoom() {
        if (mNativeHandle == 0) {
            return -7;
        }
        return nativeExitRoom(mNativeHandle);
    }

    @Override
    public int initialize(CloudSpatialAudioConfig config) {
        // Arguments are checked before any native work, so a config without an engine or with an
        // empty app id leaves the handle untouched.
        if (config.mRtcEngine == null || config.mAppId.equals("")) {
            return -2;
        }
        // load rtm extension
        if (config.mRtcEngine.loadExtensionProvider("agora_rtm_loader") != 0) {
            // A failed extension load is only logged; initialization continues and
            // nativeObjectInit decides whether the engine can be created.
            Log.e(TAG, "Rtm extension is not loaded");
        }
        // The result is stored in mNativeHandle before testing, so a failed init still leaves the
        // handle at 0.
        if ((mNativeHandle = nativeObjectInit(config, config.mRtcEngine.getNativeHandle())) == 0) {
            return -7;   
        }
        // When the config carries a handler, its registration result becomes initialize's return
        // value, even though the native object was already created.
        if (config.mEventHandler != null) {
            return addEventHandler(config.mEventHandler);
        }
        return 0;
    }

    @Override
    public int enableSpatializer(boolean enableSpatializer, boolean enableTeamAudio3D) {
        if (mNativeHandle == 0) {
            return -7;
        }
        // Both flags go in a single JSON object, so they are set together in one call.
        return nativeSetParameters(mNativeHandle, String.format(Locale.US, "{\"rtc.cloud_spatial_audio.enable_audio3d\":%s,\"rtc.cloud_spatial_audio.enable_team_audio3d\":%s}", enableSpatializer ? STR_TRUE : STR_FALSE, enableTeamAudio3D ? STR_TRUE : STR_FALSE));
    }
      
    @Override
    public int getTeammates(ArrayList<Integer> uids) {
        // The null list is rejected before the handle check, so it returns -2 even on an
        // uninitialized engine.
        if (uids == null) {
            return -2;
        }
        if (mNativeHandle == 0) {
            Log.e(TAG, "Cloud spatial audio engine is not initialized");
            return -7;
        }
        // Clearing first means a failed native query leaves the caller's list empty rather than
        // holding stale uids.
        uids.clear();
        // The native side returns a GetTeammatesResult as an Object; retVal decides whether uids
        // is read.
        GetTeammatesResult result = (GetTeammatesResult) nativeGetTeammates(mNativeHandle);
        if (result.retVal != 0) {
            Log.e(TAG, "Cloud spatial audio engine get teammates failed, error: " + result.retVal);
            return result.retVal;
        }
        // Each native int is boxed into the caller's list in native order.
        for (int uid : result.uids) {
            uids.add(uid);
        }
        return 0;
    }

    @Override
    public int renewToken(String newToken) {
        if (mNativeHandle == 0) {
          return -7;
        }
        return nativeRenewToken(mNativeHandle, newToken);
    }
}
