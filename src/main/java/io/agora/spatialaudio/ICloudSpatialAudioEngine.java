package io.agora.spatialaudio;

import io.agora.spatialaudio.internal.CloudSpatialAudioImpl;

import java.util.ArrayList;

public abstract class ICloudSpatialAudioEngine extends IBaseSpatialAudioEngine {
    /**
     * Process-wide singleton, guarded by the class lock taken by create and destroy.
     */
    private static ICloudSpatialAudioEngine mInstance = null;

    /**
     * Constants to set the listener in which range users can hear
     * other users voice
     */
    public static class AudioRangeMode {
      /**
       * Constant for combination of listener oriented and range shape
       */
      public static final int AUDIO_RANGE_MODE_WORLD = 0;
      
      /**
       * Constant for a range in which team members could hear their
       * voice
       */
      public static final int AUDIO_RANGE_MODE_TEAM = 1;

      /**
       * Holder of constants only; never instantiated.
       */
      private AudioRangeMode() {}
    }

    /**
     * Create an instance of the cloud spatial audio engine
     * @return the engine instance
     */
    public synchronized static ICloudSpatialAudioEngine create() {
        // Repeated calls return the same engine until destroy runs; a later create builds a new
        // one.
        if (mInstance == null) {
            mInstance = new CloudSpatialAudioImpl();
        }
        return mInstance;
    }

    /**
     * Destroy an instance of the cloud spatial audio engine
     */
    public static synchronized void destroy() {
        // Calling destroy with no instance, or twice, does nothing.
        if (mInstance == null) {
            return;
        }
        // Native resources are released before the reference is cleared, so a following create
        // never shares the old native handle.
        mInstance.release();
        mInstance = null;
    }

    /**
     * Release resources of the cloud spatial audio engine
     * @return the error code
     */
    protected abstract int release();
    /**
     * Initialize Cloud spatial audio engine.
     * <p>
     * Before calling initialize, you need firstly create the instance of RTC.
     * @param config The CloudSpatialAudioConfig object.
     * @return the error code
     */
    public abstract int initialize(CloudSpatialAudioConfig config);

    /**
     * Add an event handler for the cloud spatial audio engine
     * 
     * @param eventHandler The event callback object.
     * @return 0 if success, < 0 otherwise
     */
    public abstract int addEventHandler(ICloudSpatialAudioEventHandler eventHandler);
    /**
     * Remove an event handler for the cloud spatial audio engine
     * 
     * @param eventHandler The event callback object.
     * @return 0 if success, < 0 otherwise
     */
    public abstract int removeEventHandler(ICloudSpatialAudioEventHandler eventHandler);

    /**
     * Change range mode of who the audio recv
     * 
     * @param mode Audio Recv Range Mode, World Mode, Team Mode
     * @return 0 if success, < 0 otherwise
     */
    public abstract int setAudioRangeMode(int mode);
    /**
     * Set the Team ID of the user
     * 
     * @param teamId Team ID of the user
     * @return 0 if success, < 0 otherwise
     */
    public abstract int setTeamId(int teamId);
  
    /**
     * Enter room using userId and teamId
     * 
     * @param roomId room id
     * @param userId user id
     * @param teamId team id
     * @return 0 if success, < 0 otherwise
     */
    public abstract int enterRoom(String roomId, String userId, int teamId);

    /**
     * Exit from the room
     * 
     * @return 0 if success, < 0 otherwise
     */
    public abstract int exitRoom();  

    /**
     * Renew the token
     * 
     * @param token the newToken
     * @return 0 if success, < 0 otherwise
     */
    public abstract int renewToken(String token);     

    /**
     * Enable/disable spatializer's and team audio
     * 
     * @param enableSpatializer whether to enable spatializer for spatial audio
     * @param enableTeamAudio3D whether to enable team 3d audio
     * @return 0 if success, < 0 otherwise
     */
    public abstract int enableSpatializer(boolean enableSpatializer, boolean enableTeamAudio3D);

    /**
     * Get Teammates
     * 
     * @param uids uids of the team
     */
    public abstract int getTeammates(ArrayList<Integer> uids);
}
