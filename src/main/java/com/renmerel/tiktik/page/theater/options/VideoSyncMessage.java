/*
 * Carries one video playback sync update for a room as a Gson-mapped value object: the episode,
 * whether it is playing, a progress value, the room id and an upload time. Every field is a
 * nullable wrapper, so a message missing a key deserializes with that field null, and the
 * no-argument constructor starts with all five null. equals, hashCode and toString cover all five
 * fields, so two messages are equal only when each pair matches, nulls included.
 */
package com.renmerel.tiktik.page.theater.options;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class VideoSyncMessage {
    @SerializedName("episodeId")
    private String episodeId;

    @SerializedName("playing")
    private Boolean playing;

    @SerializedName("process")
    private Long process;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("uploadTime")
    private Long uploadTime;

    public VideoSyncMessage(String episodeId, Boolean playing, Long process, String roomId, 
        Long uploadTime) {
        this.episodeId = episodeId;
        this.playing = playing;
        this.process = process;
        this.roomId = roomId;
        this.uploadTime = uploadTime;
    }

    /**
     * Gives Gson and callers an empty instance to fill through the setters.
     */
    public VideoSyncMessage() {
        this(null, null, null, null, null);
    }

    // Getters and setters
    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public Boolean getPlaying() {
        return playing;
    }

    public void setPlaying(Boolean playing) {
        this.playing = playing;
    }

    public Long getProcess() {
        return process;
    }

    public void setProcess(Long process) {
        this.process = process;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }

    @Override
    public String toString() {
        return "VideoSync(episodeId=" + episodeId + ", playing=" + playing + ", process=" + process + ", roomId=" + roomId + ", uploadTime=" + uploadTime + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof also rejects null, so equals(null) is false.
        if (!(obj instanceof VideoSyncMessage)) return false;
        VideoSyncMessage other = (VideoSyncMessage) obj;
        return Objects.equals(episodeId, other.episodeId)
                && Objects.equals(playing, other.playing)
                && Objects.equals(process, other.process)
                && Objects.equals(roomId, other.roomId)
                && Objects.equals(uploadTime, other.uploadTime);
    }

    @Override
    public int hashCode() {
        // Folds the five fields in declaration order with multiplier 31, null counting as 0; e.g.
        // an episodeId hashing to 1 with all else null steps 1, 31, 961, 29791, then 923521.
        int result = episodeId != null ? episodeId.hashCode() : 0;
        result = 31 * result + (playing != null ? playing.hashCode() : 0);
        result = 31 * result + (process != null ? process.hashCode() : 0);
        result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
        result = 31 * result + (uploadTime != null ? uploadTime.hashCode() : 0);
        return result;
    }
}
